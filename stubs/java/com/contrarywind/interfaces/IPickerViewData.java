package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's item label interface (the library is not served).
 */
public interface IPickerViewData {
    String getPickerViewText();
}
