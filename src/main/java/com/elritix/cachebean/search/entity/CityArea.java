package com.elritix.cachebean.search.entity;

/** A city or area of the city picker; letter is its index letter, set from nameCode (pinyin). */
public class CityArea {
    private String locid;
    private String typeName;
    private String nameCode;
    private String areaLevel;
    private String letter;

    public String getLocid() {
        return locid;
    }

    public String getNameCode() {
        return nameCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getAreaLevel() {
        return areaLevel;
    }

    public void setAreaLevel(String areaLevel) {
        this.areaLevel = areaLevel;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
