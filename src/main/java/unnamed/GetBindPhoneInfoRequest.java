/*
 * Fetches bind-phone info and turns a successful JSON payload into a list of PhoneMemberModel,
 * which replaces response.data. The constructor's list of known entries and its type flag control
 * de-duplication: unless type is 1, an entry already in the result or in the known list is
 * skipped. A three-slot relation_count array is also read, and its values are written into
 * AddressBookAdapter's static counters. That adapter's counts therefore change as a side effect of
 * a successful parse.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.PhoneMemberModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取通讯录关注信息
 */

public class GetBindPhoneInfoRequest extends BaseRequest{
    /**
     * Entries the caller already holds; when type is not 1, a parsed phone equal to one of these
     * (by List.contains) is dropped.
     */
    private List<PhoneMemberModel> tempPhoneList;
    /**
     * A value of 1 keeps every parsed entry, duplicates included; any other value turns on
     * de-duplication.
     */
    private int type;

    public GetBindPhoneInfoRequest(ArrayList<PhoneMemberModel> tempPhoneList,int type){
        this.tempPhoneList = tempPhoneList;
        this.type=type;
    }

    @Override
    public String getRequestName() {
        return ShareUrls.devHostUrl+"/member/api/get_bind_phone_info";
    }

    @Override
    public void logResult() {
        super.logResult();
        if(response.isSuccess()){
            List<PhoneMemberModel> dataInfoList = new ArrayList<>();
            JsonElement dataInfo = (JsonElement) response.data;
            // A missing or JSON-null payload still leaves an empty List in response.data, so
            // callers receive a List in either case.
            if(dataInfo != null && !dataInfo.isJsonNull()) {
                JsonArray dataList = null;

                dataList = CommonUtils.getJsonArray(dataInfo.getAsJsonObject(),"list");
                // With no list, or an empty one, the method returns here; relation_count is not
                // read and the adapter counters keep their previous values.
                if(dataList == null || dataList.size() == 0){
                    response.data = dataInfoList;
                    return;
                }
                for(JsonElement jsonElement : dataList) {
                    PhoneMemberModel phone = (PhoneMemberModel) PhoneMemberModel.initWithDataDic(jsonElement.getAsJsonObject());
                    if(phone != null) {
                        // Example: with type 0, a phone equal to one already added, or to one in
                        // tempPhoneList, is skipped; with type 1 both copies are kept.
                        if(type!=1&&(dataInfoList.contains(phone) || tempPhoneList.contains(phone))) {
                            continue;
                        }
                        dataInfoList.add(phone);
                    }
                }
                response.data = dataInfoList;
                // Slots are read by position: index 0 feeds unattentionCount, 1 feeds
                // unregisterCount and 2 feeds attentionCount; a JSON-null slot counts as 0.
                JsonArray jsonArray = CommonUtils.getJsonArray(dataInfo.getAsJsonObject(),"relation_count");
                if(jsonArray != null && jsonArray.size() != 0) {
                    int countNotFollow = 0;
                    if(jsonArray.get(0) != null && !jsonArray.get(0).isJsonNull()) {
                        countNotFollow = jsonArray.get(0).getAsInt();
                    }
                    int countNotRegist = 0;
                    if(jsonArray.get(1) != null && !jsonArray.get(1).isJsonNull()) {
                        countNotRegist = jsonArray.get(1).getAsInt();
                    }
                    int countFollowed = 0;
                    if(jsonArray.get(2) != null && !jsonArray.get(2).isJsonNull()) {
                        countFollowed = jsonArray.get(2).getAsInt();
                    }
                    AddressBookAdapter.unattentionCount = countNotFollow;
                    AddressBookAdapter.unregisterCount = countNotRegist;
                    AddressBookAdapter.attentionCount = countFollowed;
                }
            }else {
                response.data = dataInfoList;
            }
        }
    }
}
