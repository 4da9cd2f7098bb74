/*
 * Lets the user join a class either by scanning a code or by typing a class number. Clicks on the
 * scan button, the next button and the help text all go through one onClick switch keyed on view
 * id. A typed number is trimmed and, if non-empty, passed as the "id" extra to ClassActivity. Both
 * the scan path and the next path finish this activity, so it leaves the back stack. The help text
 * opens a dialog built from a custom layout.
 */
package com.peltator.suiyixue.miniclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.scancode.ScanCodeActivity;

public class AddClassActivity extends Activity implements View.OnClickListener{
    private ImageButton mimgbut;
    private static final int SCANCODE = 1;
    private Button mnextbut;
    private EditText min_number;
    private String class_num;
    private TextView helptv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addclass);
        initview();
    }

    /**
     * Must run after setContentView, since every lookup reads views from the inflated layout; each
     * clickable view gets this activity as its listener.
     */
    private void initview() {
        mimgbut = (ImageButton) findViewById(R.id.minicourse_scan);
        mimgbut.setOnClickListener(this);
        mnextbut = (Button) findViewById(R.id.addclass_next);
        mnextbut.setOnClickListener(this);
        min_number = (EditText) findViewById(R.id.in_number);
        helptv = (TextView) findViewById(R.id.helptv);
        helptv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.minicourse_scan:
                Intent intent_scancode = new Intent(this,
                        ScanCodeActivity.class);
                startActivity(intent_scancode);
                finish();
                break;
            //点击下一步，到加入课堂页面
            case R.id.addclass_next:
                // Trimming makes input of only spaces count as empty, e.g. "  " becomes "" and
                // triggers the prompt below instead of opening ClassActivity.
                class_num = min_number.getText().toString().trim();
                Log.e("", "class_num" + class_num);

                if (class_num == null || class_num.length() == 0) {
                    Toast.makeText(this, "请输入课堂编号", Toast.LENGTH_SHORT).show();
                    break;
                }
                intent = new Intent(this, ClassActivity.class);
                intent.putExtra("id", class_num);
                startActivity(intent);
                finish();
                break;

            //提示信息dialog
            case R.id.helptv:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog dailog = builder.create();
                //获取自定义view
                View view = View.inflate(this, R.layout.dialog_addclasshelptext,
                        null);
                // Zero spacing on all four sides lets the custom view fill the dialog without
                // extra padding around it.
                dailog.setView(view, 0, 0, 0, 0);
                dailog.show();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
