package com.quaretro.dong.market;

import android.widget.CompoundButton;

import com.quaretro.dong.entity.App_Info;

    /**
     * Checkbox listener bound to a single app: stores the new checked state on it and refreshes
     * the install count.
     */
    public class checkClick implements CompoundButton.OnCheckedChangeListener {

        private App_Info myApp; 
        private MySimpleAdapter myAdp;
        public checkClick(MySimpleAdapter adp1,App_Info app1) { 
            myAdp = adp1;
            myApp = app1;
        
        } 
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	myApp.setsel(isChecked);
        	myAdp.show_btn();
        }
    }
