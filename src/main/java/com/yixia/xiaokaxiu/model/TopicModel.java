/*
 * A topic that can be built from a Gson JsonObject, passed between Android components as a
 * Parcelable, and compared by name. The factory parses the nested "link" JSON to fill t and d.
 * writeToParcel and the Parcel constructor carry name, t, d, id and isico in the same order, while
 * link and isNewCreateTopic are not written and come back as null and false.
 */
package com.yixia.xiaokaxiu.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import unnamed.CommonStringUtils;

public class TopicModel implements Parcelable{

	
	public String name;
	public int id;
	public String t;
	public String d;
	public boolean isNewCreateTopic;
	public int isico;

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public boolean getIsNewCreateTopic() {
		return isNewCreateTopic;
	}

	public void setIsNewCreateTopic(boolean isNewCreateTopic) {
		this.isNewCreateTopic = isNewCreateTopic;
	}

	public int getIsico() {
		return isico;
	}

	public void setIsico(int isico) {
		this.isico = isico;
	}

	public TopicModel(){
		
	}
	public String link;
	
	/**
	 * Must read in exactly the order writeToParcel writes (three strings, then two ints);
	 * reordering either side would put values into the wrong fields.
	 */
	protected TopicModel(Parcel in) {
		this.name = in.readString();
		this.t = in.readString();
		this.d = in.readString();
		this.id = in.readInt();
		this.isico = in.readInt();
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	public static TopicModel initWithDateDic(JsonObject json) {
		TopicModel mdoel = null;
		if (json == null) {
			return mdoel;
		}
		mdoel = new TopicModel();
		try {
			mdoel.name =  json.get("name")!=null&&!json.get("name").isJsonNull()?json.get("name").getAsString():"";
			mdoel.id =  json.get("id")!=null&&!json.get("id").isJsonNull()?json.get("id").getAsInt():0;
			mdoel.link =  json.get("link")!=null&&!json.get("link").isJsonNull()?json.get("link").getAsString():"";
			mdoel.isico =  json.get("isico")!=null&&!json.get("isico").isJsonNull()?json.get("isico").getAsInt():0;
			// link is parsed only when non-empty. If it is not a JSON object, the constructor
			// throws and the trace is printed; t and d then stay null, while name, id, link and
			// isico are already set.
			if(CommonStringUtils.isNotEmpty(mdoel.link)){
				JSONObject object = new JSONObject(mdoel.link);
				if (object != null) {
					mdoel.t = object.optString("t");
					mdoel.d = object.optString("d");
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mdoel;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.t);
		dest.writeString(this.d);
		dest.writeInt(this.id);
		dest.writeInt(this.isico);
	}
	public static final Parcelable.Creator<TopicModel> CREATOR = new Parcelable.Creator<TopicModel>() {
		@Override
		public TopicModel createFromParcel(Parcel source) {
			return new TopicModel(source);
		}

		@Override
		public TopicModel[] newArray(int size) {
			return new TopicModel[size];
		}
	};
	/**
	 * Two topics with the same non-empty name are equal whatever their id or isico, for example
	 * two "dance" topics with ids 1 and 2. A topic with an empty name falls back to identity.
	 */
	@Override
	public boolean equals(Object o) {
		if(o==null){
			return false;
		}
		TopicModel topic=(TopicModel) o;
		if (!TextUtils.isEmpty(name)) {
			return name.equals(topic.getName());
		}
		return super.equals(o);
	}

	/**
	 * Consistent with equals: equal names give equal hashes, and unnamed topics use the identity
	 * hash.
	 */
	@Override
	public int hashCode() {
		if (!TextUtils.isEmpty(name)) {
			return name.hashCode();
		}
		return super.hashCode();
	}
}
