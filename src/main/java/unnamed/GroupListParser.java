/*
 * Callback that turns the group list array from GroupListTask into MaterialGroup objects. It
 * reports them, or an error, to the downloader's list listener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于分割和解析分组时加载的JSON字符串。
 */
class GroupListParser implements SenseArClient.JsonArrayCallback
{
	final MaterialDownloader downloader;
	final MaterialDownloader.ListListener listener;

	GroupListParser(MaterialDownloader downloader, MaterialDownloader.ListListener listener)
	{
		this.downloader = downloader;
		this.listener = listener;
	}

	@Override
	public void onResult(JSONArray result, int errorCode)
	{
		// A null array means the fetch failed, and the incoming error code is passed on unchanged.
		if (result == null)
		{
			Logger.warn("SenseArMaterialService", "No group list");
			if (listener != null)
			{
				listener.onError(errorCode, "GROUP LIST IS NULL");
			}
			return;
		}
		List<MaterialGroup> groups = new ArrayList();
		for (int i = 0; i < result.length(); i++)
		{
			try
			{
				MaterialGroup group = new MaterialGroup();
				JSONObject obj = result.getJSONObject(i);
				// Entries without a group id or name are skipped, not treated as errors, so an
				// array of one full entry and one entry with only a name yields one group.
				String groupId = obj.optString(ApiParams.GROUP_ID, null);
				if (groupId != null)
				{
					group.id = groupId;
				}
				else
				{
					continue;
				}
				String groupName = obj.optString(ApiParams.GROUP_NAME, null);
				if (groupName != null)
				{
					group.name = groupName;
				}
				else
				{
					continue;
				}
				groups.add(group);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				if (listener != null)
				{
					// A non-object element stops the whole parse: the listener gets error 4 and
					// none of the groups collected so far.
					listener.onError(4, "JSON EXCEPTION");
				}
				return;
			}
		}
		// 通知加载完成
		if (listener != null)
		{
			listener.onGroupsLoaded(groups);
		}
	}
}
