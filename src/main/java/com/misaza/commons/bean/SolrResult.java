/*
 * Parses a Solr JSON response into a typed document list plus a total count, query time, facet
 * query counts, facet field counts and group counts. The constructor stores the JSON and element
 * class and runs parse at once, so the getters return state fixed at construction. parse reads the
 * values from a Jackson tree, hands facet_fields to Gson after reshaping it, and ends by calling
 * getList to read "docs". An exception is logged with the raw JSON and leaves any field not yet
 * set at its default.
 */
package com.misaza.commons.bean;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misaza.commons.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SolrResult<T> implements Serializable {

	protected static Logger logger = Logger.getLogger(SolrResult.class);
	private String json;
	private int totalNum;
	private Map<String, Integer> facetQuery;
	private String qTime;
	private Map<String, Map<String, Integer>> facetFields = null;
	private JsonNode jNode;
	private Class<T> resultClass;

	private List<T> resultList = null;
	private Map<String, Integer> groupMap = null;

	/**
	 * One static mapper is shared by every instance; Jackson's ObjectMapper can be shared for
	 * reading once configured.
	 */
	protected static ObjectMapper jsonMapper = new ObjectMapper();

	public SolrResult(String json,Class<T> elementClass) {
		this.json = json;
		this.resultClass = elementClass;
		parse();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void parse() {
		try {
			// With null or empty input only resultList is set, to an empty list; the count stays 0
			// and the maps stay null.
			if (json == null || json.length() == 0) {
				resultList = new ArrayList<T>();
				return;
			}
			jNode = jsonMapper.readTree(json);
			JsonNode facet = jNode.findPath("facet_queries");
			if (facet != null && !StringUtils.isEmpty(facet.toString())) {
				facetQuery = (Map) jsonMapper.readValue(
						facet.toString(),
						new TypeReference<Map<String, Integer>>() {
						});
			}

			facet = jNode.findPath("facet_fields");
			String content = facet.toString();
			if (facet != null && !StringUtils.isEmpty(content)) {
				// Solr's flat facet_fields form, such as {"brand":["a",3,"b",1]}, becomes
				// {"brand":{"a":3,"b":1}} through these three replacements, which Gson then reads
				// as nested maps.
				content = content.replace("\",", "\":");
				content = content.replace("[", "{");
				content = content.replaceAll("]", "}");
				Gson gson = new Gson();
				facetFields = gson.fromJson(
						content,
						new TypeToken<Map<String, Map<String, Integer>>>() {
						}.getType());
			}

			facet = jNode.findPath("groups");
			if (facet != null) {
				// Values and counts are paired by position, and groupMap is only built when both
				// lists are the same length. Keys come from toString, so a string value keeps its
				// JSON quotes.
				List<JsonNode> groupValues = facet.findValues("groupValue");
				List<JsonNode> groupCounts = facet.findValues("numFound");
				if (groupValues != null && groupCounts != null && groupValues.size() == groupCounts.size()) {
					groupMap = new HashMap<String, Integer>();
					for (int i = 0; i < groupValues.size(); i++) {
						groupMap.put(groupValues.get(i).toString(), groupCounts.get(i)
								.asInt());
					}
				}

			}
			// findValue returns the first numFound anywhere in the tree, and its text is converted
			// with strToInt.
			if (null != jNode.findValue("numFound")
					&& StringUtils.isNotEmpty(jNode.findValue("numFound")
							.toString())) {
				totalNum = StringUtils.strToInt(jNode.findValue("numFound")
						.toString());
			}
			// An absent QTime leaves qTime empty and the docs are still read.
			qTime = jNode.findPath("QTime").toString();
			getList();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("[error-json]" + json);
		}
	}

	/**
	 * The list type is built at runtime from resultClass because the erased T can't be named here.
	 * A failure is logged and leaves resultList unchanged.
	 */
	private void getList() {
		TypeFactory typeFactory = TypeFactory.defaultInstance();
		JavaType javaType = typeFactory.constructCollectionType(List.class,
				resultClass);
		try {
			resultList = jsonMapper.readValue(jNode.findPath("docs")
					.toString(), javaType);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("解析json获取List "+json, e);
		}
	}

	public Map<String, Integer> getFacetQuery() {
		return facetQuery;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public String getqTime() {
		return qTime;
	}

	public void setqTime(String qTime) {
		this.qTime = qTime;
	}

	public List<T> getResultList() {
		return resultList;
	}

	public Map<String, Map<String, Integer>> getFacetFields() {
		return facetFields;
	}

	public Map<String, Integer> getGroupMap() {
		return groupMap;
	}

	public void setGroupMap(Map<String, Integer> groupMap) {
		this.groupMap = groupMap;
	}

}
