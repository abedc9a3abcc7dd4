/*
 * Grade picker row that reuses ChoiceSchoolHolder and titles each item with its nianjimingcheng.
 */
package com.telbevia.app.ui.holder;

import com.telbevia.app.ui.entity.GradeEntity;

/**
 * Row in the grade picker.
 */
public class GradeHolder extends ChoiceSchoolHolder {

    @Override
    protected String getTitle(Object itemData) {
        return ((GradeEntity) itemData).getNianjimingcheng();
    }
}
