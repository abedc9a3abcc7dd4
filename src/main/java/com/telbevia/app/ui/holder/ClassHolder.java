/*
 * Class picker row that reuses ChoiceSchoolHolder and titles each item with its banjimingcheng.
 */
package com.telbevia.app.ui.holder;

import com.telbevia.app.ui.entity.ClassEntity;

/**
 * Row in the class picker.
 */
public class ClassHolder extends ChoiceSchoolHolder {

    @Override
    protected String getTitle(Object itemData) {
        return ((ClassEntity) itemData).getBanjimingcheng();
    }
}
