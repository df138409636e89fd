/*
 * Inflates the test layout and puts a QJTestFragment in its container, adding it to the back
 * stack.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.QJTestFragment;

public class TestMainActivity extends QJBaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_test);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new QJTestFragment()).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    protected void initListeners() {

    }
}
