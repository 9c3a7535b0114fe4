/*
 * Holds four attribution values (pub, subpub, clickid, deepid) taken from an install referrer.
 * Instances are built by parsing a referrer string in one of two formats, can later be updated
 * with setData, and can be written back out as a string in either format. Fields can be looked up
 * by key, and the class is Serializable and carries Gson names.
 */
package com.dravovio.ch.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import referrer.NmtpReferrer;
import referrer.PubReferrer;

import encoding.MapEncoder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class InstallEntity implements Serializable
{

    /**
     * The fixed serialVersionUID keeps previously serialized instances readable for as long as the
     * value is left unchanged.
     */
    private static final long serialVersionUID = -2622816596196686670L;

    public InstallEntity(String pub, String subpub, String clickid, String deepid)
    {
        super();
        this.pub = pub;
        this.subpub = subpub;
        this.clickid = clickid;
        this.deepid = deepid;
    }


    /**
     * These JSON names match the keys used by getByKey and by both map-building methods below.
     */
    @SerializedName("pub")
    private String pub;
    @SerializedName("subpub")
    private String subpub;
    @SerializedName("clickid")
    private String clickid;
    @SerializedName("deepid")
    private String deepid;


    /**
     * pub comes from the parser's getHeight, subpub from isLoading, and clickid and deepid from
     * getParam with those exact keys.
     */
    public static InstallEntity parseV1(String referrer) {
        NmtpReferrer parsedReferrer = new NmtpReferrer(referrer);
        InstallEntity ie = new InstallEntity(parsedReferrer.getHeight()
                , parsedReferrer.isLoading()
                , parsedReferrer.getParam("clickid")
                , parsedReferrer.getParam("deepid"));

        if (!TextUtils.isEmpty(parsedReferrer.getHeight())) {
        }

        return ie;
    }

    /**
     * Uses the same field mapping as parseV1, but with PubReferrer doing the parsing.
     */
    public static InstallEntity parseV2(String referrer) {
        PubReferrer parsedReferrer = new PubReferrer(referrer);
        InstallEntity ie = new InstallEntity(parsedReferrer.getHeight()
                , parsedReferrer.isLoading()
                , parsedReferrer.getParam("clickid")
                , parsedReferrer.getParam("deepid"));

        if (!TextUtils.isEmpty(parsedReferrer.getHeight())) {
        }

        return ie;
    }






    /**
     * Matching is exact and case-sensitive. An unknown key such as "PUB" returns "", while a known
     * key returns null if that field was never set.
     */
    public String getByKey(String key){
        if ("pub".equals(key)){
            return pub;
        } else if ("subpub".equals(key)){
            return subpub;
        } else if ("clickid".equals(key)){
            return clickid;
        } else if ("deepid".equals(key)){
            return deepid;
        }

        return "";
    }

    /**
     * @return the clickid
     */
    public String getClickid() {
        return clickid;
    }

    /**
     * @return the deepid
     */
    public String getDeepid() {
        return deepid;
    }

    /**
     * @return the pub
     */
    public String getPub() {
        return pub;
    }

    /**
     * @return the subpub
     */
    public String getSubpub() {
        return subpub;
    }

    /**
     * @param clickid
     *            the clickid to set
     */
    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    /**
     * @param deepid
     *            the deepid to set
     */
    public void setDeepid(String deepid) {
        this.deepid = deepid;
    }

    /**
     * @param pub
     *            the pub to set
     */
    public void setPub(String pub) {
        this.pub = pub;
    }

    /**
     * @param subpub
     *            the subpub to set
     */
    public void setSubpub(String subpub) {
        this.subpub = subpub;
    }

    /**
     * Merges new values: a null or empty argument keeps the current value. For example,
     * setData("a", "", null, "d") changes only pub and deepid.
     */
    public void setData(String pub, String subpub
            , String clickid, String deepid)
    {
        if(!TextUtils.isEmpty(pub)){
            setPub(pub);
        }
        if(!TextUtils.isEmpty(subpub)){
            setSubpub(subpub);
        }
        if(!TextUtils.isEmpty(clickid)){
            setClickid(clickid);
        }
        if(!TextUtils.isEmpty(deepid)){
            setDeepid(deepid);
        }
    }

    public String toV1String(){
        // All four keys are always put, even when their value is null; how nulls and entry order
        // appear in the output depends on MapEncoder.
        final Map<String, String> refMap = new HashMap<String, String>();
        refMap.put("pub", this.getPub());
        refMap.put("subpub", this.getSubpub());
        refMap.put("clickid", this.getClickid());
        refMap.put("deepid", this.getDeepid());
        // The V1 form goes through MapEncoder.join with the "NMTP:" prefix and the '`' and '='
        // characters, whereas toV2String uses MapEncoder.encode with no extra arguments.
        final String referrerStr = MapEncoder.join(refMap, "NMTP:", '`', '=');
        return referrerStr;
    }

    public String toV2String(){
        final Map<String, String> refMap = new HashMap<String, String>();
        refMap.put("pub", this.getPub());
        refMap.put("subpub", this.getSubpub());
        refMap.put("clickid", this.getClickid());
        refMap.put("deepid", this.getDeepid());
        final String referrerStr = MapEncoder.encode(refMap);
        return referrerStr;
    }

}
