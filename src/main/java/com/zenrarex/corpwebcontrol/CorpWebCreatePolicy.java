/*
 * Holds nine policy settings and exposes them through index-based accessors of the kind ksoap2
 * serialization calls, using its PropertyInfo type. Indices 0 to 7 map to the string fields and
 * index 8 to the block list, in the same order across getProperty, getPropertyInfo and
 * setProperty. getPropertyCount reports that same count of nine. A caller walks indices 0 to 8,
 * reading a value and filling a PropertyInfo for each one.
 */
package com.zenrarex.corpwebcontrol;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.ksoap2.serialization.PropertyInfo;

public class CorpWebCreatePolicy {
    private static final long serialVersionUID = 1L;

    private String TimeSlotType;
    private String PolicyName;
    private String PolicyComments;
    private String ShowBlockPage;
    private String str_search_Mode;
    private String CategoryControlStatus;
    private String CategoryAuditMode;
    private String ContentFilterType;
    /**
     * Starts as an empty list; the constructor and setBlockList replace the reference, while
     * setProperty(8) appends to whatever list is held.
     */
    List<String> BlockList = new ArrayList<String>();

    /**
     * Leaves every string field null and the block list empty, ready to be filled through
     * setProperty.
     */
    public CorpWebCreatePolicy() {}

    public CorpWebCreatePolicy(String timeSlotType,
                               String policyName, String policyComments, String showBlockPage,
                               String str_search_Mode, String categoryControlStatus,
                               String categoryAuditMode, String contentFilterType,
                               List<String> blockList) {
        super();
        TimeSlotType = timeSlotType;
        PolicyName = policyName;
        PolicyComments = policyComments;
        ShowBlockPage = showBlockPage;
        this.str_search_Mode = str_search_Mode;
        CategoryControlStatus = categoryControlStatus;
        CategoryAuditMode = categoryAuditMode;
        ContentFilterType = contentFilterType;
        // Keeps the caller's list itself, not a copy, so later changes on either side are shared,
        // including appends made by setProperty(8).
        BlockList = blockList;
    }

    public String getTimeSlotType() {return TimeSlotType;}
    public void setTimeSlotType(String timeSlotType) {TimeSlotType = timeSlotType;}

    public String getPolicyName() {return PolicyName;}
    public void setPolicyName(String policyName) {PolicyName = policyName;}

    public String getPolicyComments() {return PolicyComments;}
    public void setPolicyComments(String policyComments) {PolicyComments = policyComments;}

    public String getShowBlockPage() {return ShowBlockPage;}
    public void setShowBlockPage(String showBlockPage) {ShowBlockPage = showBlockPage;}

    public String getstr_search_Mode() {return str_search_Mode;}
    public void setstr_search_Mode(String str_search_Mode) {this.str_search_Mode = str_search_Mode;}

    public String getCategoryControlStatus() {return CategoryControlStatus;}
    public void setCategoryControlStatus(String categoryControlStatus) {CategoryControlStatus = categoryControlStatus;}

    public String getCategoryAuditMode() {return CategoryAuditMode;}
    public void setCategoryAuditMode(String categoryAuditMode) {CategoryAuditMode = categoryAuditMode;}

    public String getContentFilterType() {return ContentFilterType;}
    public void setContentFilterType(String contentFilterType) {ContentFilterType = contentFilterType;}

    public List<String> getBlockList() {return BlockList;}
    public void setBlockList(List<String> blockList) {BlockList = blockList;}

    /**
     * Returns the value for an index in the order getPropertyInfo describes. Index 8 returns a new
     * Vector built from BlockList, so changes to the returned vector do not reach the field; any
     * index outside 0 to 8 returns null.
     */
    public Object getProperty(int index)
    {
        switch(index)
        {
            case 0:
                return TimeSlotType;
            case 1:
                return PolicyName;
            case 2:
                return PolicyComments;
            case 3:
                return ShowBlockPage;
            case 4:
                return str_search_Mode;
            case 5:
                return CategoryControlStatus;
            case 6:
                return CategoryAuditMode;
            case 7:
                return ContentFilterType;
            case 8:
                return new Vector<String>(BlockList);
            default:
                return null;
        }
    }

    /**
     * Must equal the number of handled indices, 0 to 8, or a caller walking indices would miss
     * fields or hit the null default.
     */
    public int getPropertyCount()
    {
        return 9;
    }

    /**
     * Fills the given info in place with the field's name and type. Index 8 is described as a
     * vector whose elements are strings named "string"; an out-of-range index leaves info
     * unchanged.
     */
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        switch(index)
        {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "TimeSlotType";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "PolicyName";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "PolicyComments";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ShowBlockPage";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "str_search_Mode";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CategoryControlStatus";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CategoryAuditMode";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ContentFilterType";
                break;
            case 8:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "BlockList";
                info.elementType = new PropertyInfo();
                info.elementType.type = PropertyInfo.STRING_CLASS;
                info.elementType.name = "string";
                break;
            default:
                break;
        }
    }

    /**
     * Stores value.toString() for the string fields, so a null value throws NullPointerException.
     * An out-of-range index is ignored.
     */
    public void setProperty(int index, Object value)
    {
        switch(index)
        {
            case 0:
                TimeSlotType = value.toString();
                break;
            case 1:
                PolicyName = value.toString();
                break;
            case 2:
                PolicyComments = value.toString();
                break;
            case 3:
                ShowBlockPage = value.toString();
                break;
            case 4:
                this.str_search_Mode = value.toString();
                break;
            case 5:
                CategoryControlStatus = value.toString();
                break;
            case 6:
                CategoryAuditMode = value.toString();
                break;
            case 7:
                ContentFilterType = value.toString();
                break;
            case 8:
                 // Appends rather than replaces, so repeated calls accumulate: [a] followed by a
                 // value of [b, c] gives [a, b, c]. The cast is unchecked, and a value that is not
                 // a List throws ClassCastException.
                 BlockList.addAll((List<String>)value);
                break;
            default:
                break;
        }
    }



}
