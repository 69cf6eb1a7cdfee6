/*
 * Collects a new feedback form, checks it, and posts it to a server as a JSON-style parameter map.
 * Views are bound in onCreate, and listeners fill in dependent choices: the feedback class picks
 * the detail checkboxes, and a multi-choice dialog fills the affected-systems list. Chosen
 * pictures are stored in the static BitmapAndStringUtils.images list, which this screen and
 * ImageActivity share, so it is cleared on entry and when leaving via the back dialog. Pressing
 * confirm runs a chain of checks in a fixed order and only then sends the request. The response
 * decides whether a broadcast is sent and the screen finishes.
 */
package me.dalritra.operationrecordsheet.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.operationrecordsheet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.dalritra.operationrecordsheet.utils.BitmapAndStringUtils;
import me.dalritra.operationrecordsheet.utils.HttpCallbackListener;
import me.dalritra.operationrecordsheet.utils.OkHttpUtil;
import me.dalritra.operationrecordsheet.utils.OperatConstant;
import me.dalritra.operationrecordsheet.view.FlowLayout;
import me.dalritra.operationrecordsheet.view.MultiEditInputView;

/*
* 添加新的反馈单
* */
public class ActivityAdd extends AppCompatActivity implements View.OnClickListener {
    /**
     * Title bar views; back and confirm both go to the activity-level onClick.
     */
    ImageView back;
    TextView title, confirm, addPicture,lookPicture;
    Spinner theplatform, feedbackclass, priority;
    EditText submitPerson, submitTelepone, submitEmail, affectbussystem;
    TextView feedbackContent;
    FlowLayout detailCheckGroup, functionCheckGroup;
    /**
     * Detail-type labels for the current feedback class, replaced on each class selection.
     */
    String[] details;
    MultiEditInputView feedbackContentInput;
    /**
     * Request code that ties the picture picker's result back to onActivityResult.
     */
    private static final int PHOTO_REQUEST_GALLERY = 101;

    /**
     * Tracks whether every affected system is selected, so the dialog's select-all header knows
     * whether to select or clear all; it is updated by single clicks and by the select-all
     * handler.
     */
    boolean allcheck;//全选按钮是否被选中
    /**
     * Affected-system labels shown in the dialog; index i here matches index i in checkItems.
     */
    final String[] items = {
            "无影响",
            "客户管理体验系统（CEM）",
            "中国电信智能网管系统",
            "NOC竞赛环境",
            "省应用开发-湖北",
            "省应用开发-河南",
            "省应用开发-上海",
            "省应用开发-广东",
            "大客户网管系统",
            "天翼高清端到端质量检测保障系统",
            "网优平台",
            "4G综合网管智能网管系统",
            "业务感知系统",
            "集团NOC集团",
            "NOC分析",
            "EPC网管",
            "分组域与话务分析系统NOC竞赛环境"
    };
    /**
     * Per-item check state for the dialog, same length as items (17). As a field it keeps its
     * values across dialog openings, so ticks persist when the dialog is reopened.
     */
    final boolean[] checkItems = new boolean[]{
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false,
            false
    };
    /**
     * Labels of ticked systems in tick order; this list, not checkItems, is what gets sent and
     * counted.
     */
    List<String> selectItems = new ArrayList<>();
    /**
     * Scratch list for the paths returned by the picker; cleared on each result.
     */
    private ArrayList<String> path = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        // Must run before initViews, because initViews sets the view-picture link's visibility
        // from this list's size; after the clear it starts hidden.
        BitmapAndStringUtils.images.clear();    // 共享的图片列表里可能还有上一张单的图片
        initTitlebar();
        initViews();
        // Runs after initViews, which has already given feedbackclass a selection listener that
        // calls detailCheckGroup.reset; the spinner's first selection event is delivered later, so
        // the field is set by then.
        initCheckGroup();
    }

    private void initTitlebar() {
        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar_add);
        back = (ImageView) titlebar.findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        title = (TextView) titlebar.findViewById(R.id.tv_title);
        title.setText(getString(R.string.title_add));
        confirm = (TextView) titlebar.findViewById(R.id.tv_right);
        confirm.setText(getString(R.string.confirm));
        confirm.setOnClickListener(this);
    }

    private void initCheckGroup() {
        detailCheckGroup = (FlowLayout) findViewById(R.id.checkgroup_detail_type_add);
        functionCheckGroup = (FlowLayout) findViewById(R.id.checkgroup_function_add);
        // Function checkboxes are fixed; detail checkboxes are filled later by the feedback-class
        // listener.
        functionCheckGroup.initCheckbox(this, getStringArray(R.array.functions));
    }

    private String[] getStringArray(int detail) {
        return getResources().getStringArray(detail);
    }

    private void initViews() {
        theplatform = (Spinner) findViewById(R.id.sp_add_theplatform);
        feedbackclass = (Spinner) findViewById(R.id.sp_add_feedbackclass);
        priority = (Spinner) findViewById(R.id.sp_add_priority);
        submitPerson = (EditText) findViewById(R.id.et_add_submitperson);
        submitPerson.setText(OperatConstant.username);
        submitTelepone = (EditText) findViewById(R.id.et_add_submittelephone);
        submitTelepone.setText(OperatConstant.userPhone);
        submitEmail = (EditText) findViewById(R.id.et_add_submitEmail);
        affectbussystem = (EditText) findViewById(R.id.tv_add_affectbussystem);
        feedbackContent = (TextView) findViewById(R.id.tv_add_feedbackContent);
        feedbackContentInput = (MultiEditInputView) findViewById(R.id.tv_add_feedbackContent_input);
        // Tapping the placeholder text swaps it for the multi-line input; the content later sent
        // comes from the input view, not from this TextView.
        feedbackContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackContent.setVisibility(View.GONE);
                feedbackContentInput.setVisibility(View.VISIBLE);
            }
        });

        // Each spinner's item 0 acts as an unselected prompt; addNewFeedback rejects position 0
        // for platform and priority.
        initSpiner(theplatform, R.array.theplatform1);
        initSpiner(feedbackclass, R.array.feedbackclass1);
        initSpiner(priority, R.array.priority1);

        feedbackclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears the detail checkboxes, so validation later fails until another
                // class is chosen. Positions above 3 match no case and leave the previous details
                // in place.
                switch (position) {
                    case 0:
                        details = new String[]{};
                        detailCheckGroup.reset(ActivityAdd.this, details);
                        break;
                    case 1:
                        details = getStringArray(R.array.detailtype1);
                        detailCheckGroup.reset(ActivityAdd.this, details);
                        break;
                    case 2:
                        details = getStringArray(R.array.detailtype2);
                        detailCheckGroup.reset(ActivityAdd.this, details);
                        break;
                    case 3:
                        details = getStringArray(R.array.detailtype3);
                        detailCheckGroup.reset(ActivityAdd.this, details);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        affectbussystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAdd.this);
                View dialog_header = LayoutInflater.from(ActivityAdd.this).inflate(R.layout.dialog_header, null);
                builder.setCustomTitle(dialog_header);
                final TextView checkall = (TextView) dialog_header.findViewById(R.id.tv_alert_checkall);
                final TextView checked = (TextView) dialog_header.findViewById(R.id.tv_alert_checked);
                TextView uncheck = (TextView) dialog_header.findViewById(R.id.tv_alert_uncheck);
                // The header count is drawn from selectItems when the dialog opens, so reopening
                // shows the earlier count.
                checked.setText(getString(R.string.select) + selectItems.size() + getString(R.string.xiang));
                // Passing checkItems makes the dialog start with the stored ticks and write its
                // own check state into that same array.
                builder.setMultiChoiceItems(items, checkItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkItems[which] = isChecked;
                        // Keeps selectItems in step with the tick; remove deletes the first
                        // matching label, so a label appears at most once as long as add and
                        // remove alternate.
                        if (checkItems[which])
                            selectItems.add(items[which]);
                        else
                            selectItems.remove(items[which]);
                        // Example: ticking the 17th item makes size 17 equal items.length, so the
                        // header switches to the cancel-all text and allcheck becomes true.
                        checkall.setText(selectItems.size() == items.length ? getString(R.string.cancelall) : getString(R.string.selectall));
                        allcheck = (selectItems.size() == items.length);
                        checked.setText(getString(R.string.select) + selectItems.size() + getString(R.string.xiang));
                    }
                });
                // A null listener is passed here and replaced after show(), because getButton only
                // returns the button once the dialog is shown; the replacement controls what
                // happens on OK.
                builder.setPositiveButton(getString(R.string.ok), null);
                builder.setCancelable(false);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                checkall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Select-all clears first and then adds every label, so the list ends with
                        // exactly 17 entries in item order and no duplicates from earlier ticks.
                        if (!allcheck) {
                            selectItems.clear();
                            for (int i = 0; i < checkItems.length; i++) {
                                checkItems[i] = true;
                                // The list view's check state is set by hand because the dialog
                                // does not redraw from checkItems after it is shown.
                                alertDialog.getListView().setItemChecked(i, true);
                                selectItems.add(items[i]);
                            }
                            // Scrolls the list back to its first row after all rows have been
                            // ticked.
                            alertDialog.getListView().setSelectionAfterHeaderView();
                            checkall.setText(getString(R.string.cancelall));
                            allcheck = true;
                        } else {
                            selectItems.clear();
                            for (int i = 0; i < checkItems.length; i++) {
                                checkItems[i] = false;
                                alertDialog.getListView().setItemChecked(i, false);
                            }
                            checkall.setText(getString(R.string.selectall));
                            allcheck = false;
                        }
                        checked.setText(getString(R.string.select) + selectItems.size() + getString(R.string.xiang));
                    }
                });
                uncheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes without updating the affected-system field, but the ticks made in
                        // the dialog stay in checkItems and selectItems and are still sent.
                        alertDialog.dismiss();
                    }
                });
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the OK path writes the "selected N" summary into the field;
                        // validation later checks selectItems, not this text.
                        affectbussystem.setText(getString(R.string.select) + selectItems.size() + getString(R.string.xiang));
                        alertDialog.dismiss();
                    }
                });
            }
        });
        lookPicture=(TextView)findViewById(R.id.tv_get_picture);
        // Visible only if pictures are already stored; after the clear in onCreate this starts
        // hidden.
        lookPicture.setVisibility(BitmapAndStringUtils.images.size()>0?View.VISIBLE:View.GONE);
        lookPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ActivityAdd.this,ImageActivity.class);
                startActivity(intent);
            }
        });
        addPicture = (TextView) findViewById(R.id.tv_add_picture);
        addPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiImageSelector.create(ActivityAdd.this)
                        .showCamera(false)//不显示摄像头
                        .count(3 - BitmapAndStringUtils.images.size())//设置最大选择的图片数量
                        .multi()//开启多选模式
                        .start(ActivityAdd.this, PHOTO_REQUEST_GALLERY);//开启选图的类，括号里是请求码
            }
        });
    }

    /**
     * Fills a spinner from a string-array resource using the platform's simple item and dropdown
     * layouts.
     */
    private void initSpiner(Spinner spinner, int res) {
        String[] items = getResources().getStringArray(res);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (resultCode == RESULT_OK) {
                path.clear();
                // The picker returns the chosen file paths under the "select_result" extra; only a
                // RESULT_OK result from this request code gets here.
                path.addAll(data.getStringArrayListExtra("select_result"));
                if (path.size() != 0) {
                    for (int i = 0; i < path.size(); i++) {
                        // Each path is converted through getimage and added only if an equal entry
                        // is not already stored; a repeat shows the add-failed toast and the other
                        // paths are still processed.
                        if (!BitmapAndStringUtils.images.contains(BitmapAndStringUtils.getimage(path.get(i))))
                            BitmapAndStringUtils.images.add(BitmapAndStringUtils.getimage(path.get(i)));
                        else
                            Toast.makeText(this, getString(R.string.addpicture_fail), Toast.LENGTH_SHORT).show();
                    }
                    // Shown once any path came back, even if every one was a duplicate.
                    lookPicture.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Validation is a nested chain: the first missing field shows its toast and nothing is sent.
     * The order is platform, detail type, function, priority, content, affected systems. Submitter
     * fields and pictures are not required.
     */
    private void addNewFeedback() {
        String url = "http://www.feedback.example:55001/java-inms/Feedback/addFeedbackBase64";
        Map<String, Object> params = new HashMap<>();
        if (theplatform.getSelectedItemPosition() == 0)
            Toast.makeText(ActivityAdd.this, getString(R.string.thePlatformtip), Toast.LENGTH_SHORT).show();
        else {
            params.put("theplatform", theplatform.getSelectedItem().toString());
            params.put("feedbackclass", feedbackclass.getSelectedItem().toString());
            if (TextUtils.isEmpty(detailCheckGroup.getChecks()))
                Toast.makeText(ActivityAdd.this, getString(R.string.detailTypetip), Toast.LENGTH_SHORT).show();
            else {
                // The comma-joined detail checks are sent as a String array. Example: "a,b"
                // becomes ["a","b"]. Function checks are sent as the joined string as-is.
                params.put("detailtype", detailCheckGroup.getChecks().split(","));
                if (TextUtils.isEmpty(functionCheckGroup.getChecks()))
                    Toast.makeText(ActivityAdd.this, getString(R.string.functionclasstip), Toast.LENGTH_SHORT).show();
                else {
                    params.put("functionclass", functionCheckGroup.getChecks());
                    if (priority.getSelectedItemPosition() == 0)
                        Toast.makeText(ActivityAdd.this, getString(R.string.prioritytip), Toast.LENGTH_SHORT).show();
                    else {
                        params.put("priority", priority.getSelectedItem().toString());
                        if (TextUtils.isEmpty(feedbackContentInput.getContentText()))
                            Toast.makeText(ActivityAdd.this, getString(R.string.feedbackcontenttip), Toast.LENGTH_SHORT).show();
                        else {
                            params.put("feedbackcontent", feedbackContentInput.getContentText());
                            if (selectItems.isEmpty())
                                Toast.makeText(ActivityAdd.this, getString(R.string.affectbussystemtip), Toast.LENGTH_SHORT).show();
                            else {
                                // The label list is serialised and parsed back into a fastjson
                                // JSONArray so it goes into the map as a JSON array.
                                params.put("affectbussystem", JSONArray.parseArray(JSON.toJSONString(selectItems)));
                                params.put("username", submitPerson.getText().toString());
                                // The entered number is sent with "+86" put in front.
                                params.put("telephone", "+86" + submitTelepone.getText().toString());
                                params.put("email", submitEmail.getText().toString());
                                // The picture key is left out entirely when no images are stored.
                                if (BitmapAndStringUtils.images != null && BitmapAndStringUtils.images.size() > 0)
                                    params.put("picture", JSONArray.parseArray(JSON.toJSONString(BitmapAndStringUtils.images)));
                                // Hidden before the request is sent.
                                lookPicture.setVisibility(View.GONE);
                                OkHttpUtil.sendHttpRequestForPost1(url, params, new HttpCallbackListener() {
                                    @Override
                                    public void onFinish(String response) {
                                        parseResponse(response);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // Error toasts are posted to the UI thread for the same
                                        // reason.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(ActivityAdd.this, getString(R.string.httpfail), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null response is ignored without any message. Otherwise the body must hold
     * Envelope.Body.result: a missing Envelope gives the unexpected-response toast, true means
     * success, and false gives the add-failed toast.
     */
    private void parseResponse(String response) {
        if (response != null) {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.get("Envelope") == null)
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityAdd.this, getString(R.string.response_expection), Toast.LENGTH_SHORT).show();
                    }
                });
            else {
                // Reads the nested result flag. It assumes Body and result exist whenever Envelope
                // does.
                boolean result = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getBoolean("result");
                if (result)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityAdd.this, getString(R.string.add_success), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            // Tells listeners for this action that a record was added, via the
                            // "operate" extra set to "add", then closes the form. The shared
                            // images are not cleared on this path.
                            intent.setAction("me.dalritra.operationrecordsheet.activity");
                            intent.putExtra("operate", "add");
                            sendBroadcast(intent);
                            finish();
                        }
                    });
                else
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityAdd.this, getString(R.string.add_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation; only the confirm button clears the shared images and
        // leaves, and cancel keeps the form as it is.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips)).setMessage(getString(R.string.backadd_safetip)).setPositiveButton(getString(R.string.back1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BitmapAndStringUtils.images.clear();
                finish();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onClick(View v) {
        // The title-bar back icon goes through the same confirmation dialog as the hardware back
        // key, and the title-bar confirm text starts validation and submission.
        if (v.getId() == R.id.iv_back)
            onBackPressed();
        if (v.getId() == R.id.tv_right)
            addNewFeedback();
    }
}
