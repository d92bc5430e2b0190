/*
 * Each activity that extends this class is registered with MyApp through addActivity when it is
 * created.
 */
package com.drarovia.slpastetool.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drarovia.slpastetool.AD.MyApp;

public class BaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
    }
}
