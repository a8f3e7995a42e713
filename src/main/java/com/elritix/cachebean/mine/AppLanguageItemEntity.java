package com.elritix.cachebean.mine;

/** A row of the app-language chooser: its label, its multi_lang code ("" = follow the system). */
public class AppLanguageItemEntity {
    private String languageName;
    private boolean selected;
    private String multi_lang;

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getMulti_lang() {
        return multi_lang;
    }

    public void setMulti_lang(String multi_lang) {
        this.multi_lang = multi_lang;
    }
}
