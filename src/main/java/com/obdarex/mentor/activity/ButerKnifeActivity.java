/*
 * Shows a layout with one button and binds it with ButterKnife. Through the generated binding, a
 * click on the button shows a long toast.
 */
package com.obdarex.mentor.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdarex.mentor.R;

public class ButerKnifeActivity extends QJBaseActivity {

    @BindView(R.id.dianwo_btn)
    Button dianwoBtn;

    @Override
    protected void initViews() {
        setContentView(R.layout.butter_knife_activity);
        ButterKnife.bind(this);


    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the view fields a second time after initViews has already bound them.
        ButterKnife.bind(this);
    }

    /**
     * Called by ButerKnifeActivity_ViewBinding through a debouncing click listener.
     */
    @OnClick(R.id.dianwo_btn)
    public void onClick() {
        Toast.makeText(this, "点击我了123", Toast.LENGTH_LONG).show();
    }
}
