package com.jalretor.india.models;

import org.json.JSONArray;

/**
 * One radio category of the main list and the genres drawer: its id, its name and its stations.
 */
public final class CategoryItem {
    private int id;
    private String name;
    private JSONArray results;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONArray getResults() {
        return results;
    }

    public void setResults(JSONArray results) {
        this.results = results;
    }
}
