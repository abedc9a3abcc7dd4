/*
 * Form for entering a new address: name, mobile, area, contacts. Apart from the right-hand button,
 * which is filled by annotation injection, every view is looked up by hand in initView. That
 * button is only relabelled with the save string here, and getData loads nothing.
 */
package com.telbevia.app.ui.activity;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_adress)
public class AddAddressActivity extends BaseActivity {
    @ViewInject(R.id.btn_right)
    private TextView btnRight;
    protected EditText etName;
    protected EditText etMobile;
    protected TextView etArea;
    protected LinearLayout btArea;
    protected EditText etContacts;


    @Override
    public void initView() {
        // The casts must match the view types in activity_add_adress; et_area is cast to TextView
        // and bt_area to LinearLayout, not to EditText.
        etName = (EditText) findViewById(R.id.et_name);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etArea = (TextView) findViewById(R.id.et_area);
        btArea = (LinearLayout) findViewById(R.id.bt_area);
        etContacts = (EditText) findViewById(R.id.et_contacts);
        btnRight.setText(getString(R.string.save));
    }

    @Override
    public void getData() {

    }


}
