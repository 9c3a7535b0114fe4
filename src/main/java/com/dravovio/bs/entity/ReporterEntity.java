/*
 * Carries one reporting event as an event code and a string-to-string parameter map, and can be
 * serialised as a whole. Callers add pairs with put or putAll. They read the pairs back either as
 * the map itself or as a flat key, value, key, value array from toArray.
 */
package com.dravovio.bs.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 打点协议
 *
 */
public class ReporterEntity implements Serializable {
    private String mEventCode;
    private HashMap<String, String> mParams;

    public ReporterEntity() {
        mParams = new HashMap<>();
    }
    public ReporterEntity(String eventCode){
        this.mEventCode = eventCode;
        mParams = new HashMap<>();
    }

    /**
     * Stores the caller's map object itself, so later changes on either side are shared. A null
     * map is replaced with a new one on the first put or putAll.
     */
    public ReporterEntity(String eventCode, HashMap<String, String> params){
        this.mEventCode = eventCode;
        this.mParams = params;
    }

    public String getActionCode() {
        return mEventCode;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    /**
     * Returns the value previously stored under the key, or null if there was none.
     */
    public String put(String key, String value) {
        if(mParams == null){
            mParams = new HashMap<>();
        }
        return mParams.put(key, value);
    }

    public void putAll(HashMap<String, String> kvParams){
        if(mParams == null){
            mParams = new HashMap<>();
        }
        mParams.putAll(kvParams);
    }

    public void setEventCode(String eventCode) {
        this.mEventCode = eventCode;
    }

    /**
     * 将数据转为数组
     */
    public String[] toArray(){
        // For params {a=1, b=2} the result has four entries, with each key directly followed by
        // its value. Pair order follows HashMap iteration, not insertion order.
        String[] data;
        int index = 0;
        if(mParams != null){
            data = new String[mParams.size() * 2];
        }else {
            return new String[0];
        }
        for(Map.Entry<String, String> entry : mParams.entrySet()){
            data[index] = entry.getKey();
            data[index + 1] = entry.getValue();
            index += 2;
        }
        return data;
    }

    @Override
    public String toString(){
        // mParams.toString is called directly, so this needs a non-null map; the two shorter
        // constructors guarantee one.
        StringBuilder builder = new StringBuilder();
        builder.append("ReporterEntity{")
                .append("mEventCode=")
                .append("'")
                .append(mEventCode)
                .append("'")
                .append(", mParams=")
                .append(mParams.toString())
                .append("}");
        return builder.toString();
    }

}
