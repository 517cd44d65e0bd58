/*
 * Loads a page of comments, parsing "list" into normal comments and "hotlist" into hot comments.
 * mergeComments then shapes the result by the mode given to the constructor: mode 1 keeps only
 * normal comments, and any other mode puts hot comments first and normal ones after. Parse errors
 * are logged, and whatever was parsed before the error is still merged.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.model.CommentModel;

import java.util.ArrayList;
import java.util.List;

public class CommentListTask extends BaseRequest {

	private int lineType = 0;

	@Override
	public String getRequestName() {
		return ShareUrls.devHostUrl + "/comment/api/get_comments";
	}

	/**
	 * 
	 * @param type
	 *            1 只返回普通评论，其他值合并热评与普通评论
	 */
	public CommentListTask(int type) {
		lineType = type;
	}

	@Override
	public void logResult() {
		super.logResult();
		if (response.isSuccess()) {
			List<CommentModel> comments = new ArrayList<CommentModel>();
			List<CommentModel> listHotComments = new ArrayList<CommentModel>();
			try {
				JsonElement element = (JsonElement) response.data;
				JsonObject jsonObject = CommonUtils.asJsonObject(element);
				// When asJsonObject gives null, merging two empty lists still leaves an empty
				// list, not null, in response.data.
				if (jsonObject == null) {
					comments = mergeComments(listHotComments, comments,
							lineType);
					response.data = comments;
					return;
				}
				JsonArray comments_arr = CommonUtils.getJsonArray(jsonObject, "list");
				JsonArray hot_comments_arr = CommonUtils.getJsonArray(jsonObject, "hotlist");

				if (comments_arr != null) {
					for (JsonElement item : comments_arr) {
						CommentModel comment = (CommentModel) CommentModel
								.initWithDataDic(item.getAsJsonObject());
						comments.add(comment);
					}
				}

				if (hot_comments_arr != null) {
					for (JsonElement item : hot_comments_arr) {
						CommentModel comment = (CommentModel) CommentModel
								.initWithDataDic(item.getAsJsonObject());
						listHotComments.add(comment);
					}
				}
			} catch (Exception e) {
				Logger.error(CommentListTask.class.getSimpleName(),"error message :" + e.getMessage());
			}
			// This also runs after a caught exception, so a failure partway through an array keeps
			// the comments parsed before it.
			comments = mergeComments(listHotComments, comments, lineType);
			response.data = comments;

		}

	}

	/**
	 * 根据类型填写分割id,为显示评论线看设置类别
	 * 
	 * @param listHotComments
	 * @param comments
	 * @param type
	 */
	private List<CommentModel> mergeComments(
			List<CommentModel> listHotComments, List<CommentModel> comments,
			int type) {
		List<CommentModel> retList = new ArrayList<CommentModel>();
		// Example with type 0, 2 hot and 3 normal comments: the result holds 5 items, hot[0] is
		// set to line type 1 and normal[0] to line type 2. setLineType changes the models in
		// place, and the rest keep their existing line type.
		switch (type) {
		case 1:// 只返回普通评论
			if (comments != null && comments.size() > 0) {
				retList.addAll(comments);
			}
			break;
		default:
			if (listHotComments != null && listHotComments.size() > 0) {
				for (int i = 0; i < listHotComments.size(); i++) {
					CommentModel commentModel = listHotComments.get(i);
					if (i == 0) {
						commentModel.setLineType(1);
					}
					retList.add(commentModel);
				}
			}
			if (comments != null && comments.size() > 0) {
				for (int i = 0; i < comments.size(); i++) {
					CommentModel commentModel = comments.get(i);
					if (i == 0) {
						commentModel.setLineType(2);
					}
					retList.add(commentModel);
				}
			}
			break;
		}
		return retList;
	}
}
