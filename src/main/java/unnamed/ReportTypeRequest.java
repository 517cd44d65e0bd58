/*
 * Fetches report categories and, on success, turns the JSON array into a list of ReportTypeModel
 * through Gson. Each fallback path ends with an empty list: a null body, a JSON null, a non-array,
 * an empty array or a Gson syntax error. So on success callers always see a List, and failed
 * responses keep the base class's data.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yixia.xiaokaxiu.model.ReportTypeModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 举报分类
 */
public class ReportTypeRequest extends BaseRequest {

    public ReportTypeRequest() {
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl + "/widget/api/get_report_type";
    }

    @Override
    public void logResult() {
        super.logResult();

        if (response.isSuccess()) {
            List<ReportTypeModel> reportTypeModelList = new ArrayList<>();
            JsonElement jsonElement = (JsonElement) response.data;

            if (jsonElement == null) {
                response.data = reportTypeModelList;
                return;
            } else {
                if (jsonElement.isJsonNull()) {
                    response.data = reportTypeModelList;
                    return;
                }
            }

            // A null result from CommonUtils.asJsonArray is treated the same as an empty array.
            JsonArray jsonArray = CommonUtils.asJsonArray(jsonElement);

            if (jsonArray == null || jsonArray.size() == 0) {
                response.data = reportTypeModelList;
                return;
            }

            // The array is serialised back to a string and parsed again by Gson into typed
            // objects.
            List<ReportTypeModel> reportTypeModels = parseReportTypes(jsonArray.toString());

            // Guards against a null list from parsing; any results are copied into the list
            // created above.
            if (reportTypeModels != null && reportTypeModels.size() > 0) {
                reportTypeModelList.addAll(reportTypeModels);
            }

            response.data = reportTypeModelList;
        }

    }

    /**
     * Parses a JSON array string into ReportTypeModels. On JsonSyntaxException it prints the stack
     * trace and returns an empty list.
     */
    private List<ReportTypeModel> parseReportTypes(String jsonBody) {
        List<ReportTypeModel> reportTypeModels = new ArrayList<>();

        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the generic element type; with a raw List
            // type Gson would build maps instead of ReportTypeModel objects.
            Type type = new TypeToken<List<ReportTypeModel>>() {
            }.getType();
            reportTypeModels = gson.fromJson(jsonBody, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            reportTypeModels = new ArrayList<>();
        }

        return reportTypeModels;
    }
}
