/*
 * Base model whose two static factories both return null and whose two attribute-map methods each
 * return a new empty HashMap per call. Real mappings must come from subclasses.
 */
package unnamed;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class DataModel extends BaseEntity
{
	private static final long	serialVersionUID	= -9005736142406545313L;

	/**
	 * 从jsonbean得到model
	 * 
	 * @param json
	 * @return DataModel
	 */
	public static DataModel initWithDataDic(JsonObject json)
	{
		return null;
	}

	/**
	 * 从数据库得到model
	 * 
	 * @param row
	 * @return DataModel
	 */
	public static DataModel initWithResultSet(Map<String, String> row)
	{
		return null;
	}

	public Map<String, String> attributeMapDictionary()
	{
		return new HashMap<String, String>();
	}

	public Map<String, String> attributeMapDictionaryForDatabase()
	{
		return new HashMap<String, String>();
	}

}
