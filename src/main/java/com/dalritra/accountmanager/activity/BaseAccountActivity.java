/*
 * Chooses a screen title and a category label from the shared AccountConstant.accountType when
 * created, leaving them in the public titleText and type fields.
 */
package com.dalritra.accountmanager.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalritra.accountmanager.R;
import com.dalritra.accountmanager.bean.AccountConstant;

/**
 * 封装父类，用于初始化、抽取公用代码
 */
public class BaseAccountActivity extends AppCompatActivity {
    public String titleText;
    public String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_account);

        // Only values 1 to 3 are mapped, and any other value leaves both fields null.
        switch (AccountConstant.accountType) {
            case 1:
                titleText = getString(R.string.oracle_manager);
                type = "ORACLE管理";
                break;
            case 2:
                titleText = getString(R.string.bigdata_manager);
                type = "大数据集群";
                break;
            case 3:
                titleText = getString(R.string.data_manager);
                type = "数据接入";
                break;
            default:
        }
    }

}
