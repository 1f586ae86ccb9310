/*
 * Per-row checkbox listener: it stores the new checked state in its App_Info's sel flag, then has
 * the adapter recount selections and refresh the install button label.
 */
package com.quaretro.dong.market;

import android.widget.CompoundButton;

import com.quaretro.dong.entity.App_Info;

    public class checkClick implements CompoundButton.OnCheckedChangeListener {

        private App_Info myApp; 
        private MySimpleAdapter myAdp;
        public checkClick(MySimpleAdapter adp,App_Info app) { 
            myAdp = adp;
            myApp = app;
        
        } 
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	myApp.setsel(isChecked);
        	myAdp.show_btn();
        }
    }
