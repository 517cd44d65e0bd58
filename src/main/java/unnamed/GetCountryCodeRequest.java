/*
 * Loads country codes from the huangka member path and flattens a grouped JSON array into one list
 * of ChooseCountryModel, which replaces response.data. Each group is an object holding a sort
 * value and a list of entries, and every parsed entry is tagged with its group's sort string.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.ChooseCountryModel;

import java.util.ArrayList;
import java.util.List;

public class GetCountryCodeRequest extends BaseRequest{
    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/huangka/member/get_country_code";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(this.response.isSuccess()){
            List<ChooseCountryModel> countryList = new ArrayList();
            JsonArray dataJsonArray = (JsonArray)this.response.data;
            // An absent or empty array still leaves an empty list in response.data.
            if(dataJsonArray == null || dataJsonArray.size() == 0){
                this.response.data = countryList;
                return;
            }

            for(JsonElement jsonElement : dataJsonArray){
                JsonArray jsonArray = CommonUtils.getJsonArray(jsonElement.getAsJsonObject(), "list");
                // A group without a list, or with an empty one, adds no entries.
                if(jsonArray == null || jsonArray.size() == 0){
                    continue;
                }
                for(JsonElement element : jsonArray){
                    ChooseCountryModel model = (ChooseCountryModel) ChooseCountryModel.initWithDataDic(element.getAsJsonObject());
                    if(model != null){
                        // Example: a group with sort "A" and two parseable entries yields two
                        // models, both tagged "A".
                        model.setSort(CommonUtils.getJsonString(jsonElement.getAsJsonObject(), "sort"));
                        countryList.add(model);
                    }
                }
            }
            this.response.data = countryList;
        }
    }
}
