/*
 * Lets the user edit an existing feedback record passed in the launching Intent and send it back
 * to a server. onCreate loads the record, fills the static BitmapAndStringUtils.images list from
 * the record's picture JSON array (or a cached entry keyed by its id), then fills the spinners,
 * text fields, affected-system choices and two FlowLayout check groups. The affected-system
 * dialog, the gallery picker result and the confirm action all read and write the same fields:
 * checkItems, selectItems, allcheck and the shared images list. Confirming validates the form,
 * posts it through OkHttpUtil, and parseResponse reports the result on the UI thread, broadcasting
 * and finishing on success.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.dalritra.operationrecordsheet.bean.FeedbackModel;
import me.dalritra.operationrecordsheet.utils.BitmapAndStringUtils;
import me.dalritra.operationrecordsheet.utils.HttpCallbackListener;
import me.dalritra.operationrecordsheet.utils.OkHttpUtil;
import me.dalritra.operationrecordsheet.utils.OperatConstant;
import me.dalritra.operationrecordsheet.view.FlowLayout;

/**
 * Implements View.OnClickListener so the title bar's back and confirm views both dispatch through
 * onClick by view id.
 */
public class ActivityUpdate extends AppCompatActivity implements View.OnClickListener {

    ImageView back;
    TextView title, confirm, lookPicture, addPicture;
    Spinner theplatform, feedbackclass, priority;
    EditText affectbussystem, feedbackContent, submitPerson, submitTelepone, submitEmail;
    FlowLayout detailCheckGroup, functionCheckGroup;
    /**
     * Holds the detail-type options last chosen by the feedback-class listener; each value is
     * passed straight to detailCheckGroup.reset.
     */
    String[] details;
    /**
     * Stays true until the first feedback-class selection callback, which comes from the stored
     * selection set in initViews; skipping that call keeps the detail checks restored by
     * initCheckGroup from being wiped.
     */
    boolean firstload = true;
    //多选框选择的数据
    final String[] items = {"无影响", "客户管理体验系统（CEM）", "中国电信智能网管系统", "NOC竞赛环境", "省应用开发-湖北", "省应用开发-河南", "省应用开发-上海", "省应用开发-广东",
            "大客户网管系统", "天翼高清端到端质量检测保障系统", "网优平台", "4G综合网管智能网管系统", "业务感知系统", "集团NOC集团", "NOC分析", "EPC网管", "分组域与话务分析系统NOC竞赛环境"};
    //多选框选择的数据的的状态
    final boolean[] checkItems =
            {false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false};
    //装载被选择的项
    List<String> selectItems = new ArrayList<>();

    /**
     * Request code given to the image picker and matched again in onActivityResult.
     */
    private static final int PHOTO_REQUEST_GALLERY = 1;

    /**
     * The record being edited; its id is sent with the update so the server changes this record
     * rather than adding another.
     */
    FeedbackModel feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initTitlebar();
        // The extras must be non-null and hold a FeedbackModel under the key "feedback", or this
        // line throws.
        feedback = (FeedbackModel) getIntent().getExtras().get("feedback");
        // images is static and shared with other screens, so it is cleared first; otherwise
        // pictures from an earlier record would be shown and submitted with this one.
        BitmapAndStringUtils.images.clear();
        if (TextUtils.isEmpty(feedback.getPicture())) {
            // When the record has no picture string, the imageMap entry stored under its id is
            // used instead.
            feedback.setPicture(BitmapAndStringUtils.imageMap.get(feedback.getId()));
        }
        if (!TextUtils.isEmpty(feedback.getPicture())) {
            // The picture string must be a JSON array; each element's toString is added, so
            // ["a","b"] gives two entries in images.
            JSONArray pictures = JSONArray.parseArray(feedback.getPicture());
            for (Object o : pictures) {
                BitmapAndStringUtils.images.add(o.toString());
            }
        }
        // initViews must run first because initCheckGroup reads the feedbackclass spinner's
        // selection, which initViews sets.
        initViews();
        initCheckGroup();
    }

    /**
     * 初始化titlebar
     */
    private void initTitlebar() {
        RelativeLayout titlebar;
        // The back, title and confirm views are looked up inside the title bar layout rather than
        // the whole content view.
        titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar_update);
        back = (ImageView) titlebar.findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        title = (TextView) titlebar.findViewById(R.id.tv_title);
        title.setText(getString(R.string.title_update));
        confirm = (TextView) titlebar.findViewById(R.id.tv_right);
        confirm.setText(getString(R.string.confirm));
        confirm.setOnClickListener(this);
    }

    // 因为功能描述和功能分类的checkgroup是自己设置的，所以要加载在view之后。
    private void initCheckGroup() {
        detailCheckGroup = (FlowLayout) findViewById(R.id.checkgroup_detail_type_update);
        // Picks detail options by class position: 1 uses detailtype1, 2 uses detailtype2, and any
        // other position, 0 included, uses detailtype3. The listener in initViews instead clears
        // the options for position 0.
        if (feedbackclass.getSelectedItemPosition() == 1)
            detailCheckGroup.initCheckbox(this, getStringArray(R.array.detailtype1));
        else if (feedbackclass.getSelectedItemPosition() == 2)
            detailCheckGroup.initCheckbox(this, getStringArray(R.array.detailtype2));
        else detailCheckGroup.initCheckbox(this, getStringArray(R.array.detailtype3));
        // setCheck restores the stored detail types and must follow initCheckbox so the boxes
        // already exist.
        detailCheckGroup.setCheck(feedback.getDetailtype());
        functionCheckGroup = (FlowLayout) findViewById(R.id.checkgroup_function_update);
        functionCheckGroup.initCheckbox(this, getStringArray(R.array.functions));
        functionCheckGroup.setCheck(feedback.getFunctionclass());
    }

    /**
     * 初始化各控件以及监听
     */
    private void initViews() {
        theplatform = (Spinner) findViewById(R.id.sp_update_theplatform);
        feedbackclass = (Spinner) findViewById(R.id.sp_update_feedbackclass);
        priority = (Spinner) findViewById(R.id.sp_update_priority);
        affectbussystem = (EditText) findViewById(R.id.et_update_affectbussystem);
        // Called after affectbussystem is found, because initCheckItems writes its count label
        // into that field.
        initCheckItems();
        feedbackContent = (EditText) findViewById(R.id.et_update_feedbackContent);
        feedbackContent.setText(feedback.getFeedbackcontent());
        submitPerson = (EditText) findViewById(R.id.et_update_submitperson);
        submitPerson.setText(feedback.getUsername());
        submitTelepone = (EditText) findViewById(R.id.et_update_submittelephone);
        submitTelepone.setText(feedback.getTelephone());
        submitEmail = (EditText) findViewById(R.id.et_update_submitEmail);
        submitEmail.setText(feedback.getEmail());

        initSpiner(theplatform, R.array.theplatform1);
        // getStringIndex searches the same array the adapter was built from, so the index matches
        // the spinner row; it returns -1 when the stored value is null or not found.
        theplatform.setSelection(getStringIndex(feedback.getTheplatform(), R.array.theplatform1));
        initSpiner(feedbackclass, R.array.feedbackclass1);
        feedbackclass.setSelection(getStringIndex(feedback.getFeedbackclass(), R.array.feedbackclass1));//根据服务器数据库数据赋值
        feedbackclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstload) firstload = false;
                else {
                    // Maps the new class to its detail options: 0 gives an empty group, and 1 to 3
                    // give detailtype1 to detailtype3. Each change resets the group, so earlier
                    // detail checks are dropped.
                    switch (position) {
                        case 0:
                            details = new String[]{};
                            detailCheckGroup.reset(ActivityUpdate.this, details);
                            break;
                        case 1:
                            details = getStringArray(R.array.detailtype1);
                            detailCheckGroup.reset(ActivityUpdate.this, details);
                            break;
                        case 2:
                            details = getStringArray(R.array.detailtype2);
                            detailCheckGroup.reset(ActivityUpdate.this, details);
                            break;
                        case 3:
                            details = getStringArray(R.array.detailtype3);
                            detailCheckGroup.reset(ActivityUpdate.this, details);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        initSpiner(priority, R.array.priority1);
        priority.setSelection(getStringIndex(feedback.getPriority(), R.array.priority1));
        affectbussystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the affected-system chooser with a custom header that holds the
                // select-all toggle, the selected count and a close view.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUpdate.this);
                View view = LayoutInflater.from(ActivityUpdate.this).inflate(R.layout.dialog_header, null);
                builder.setCustomTitle(view);
                final TextView checkall = (TextView) view.findViewById(R.id.tv_alert_checkall);
                final TextView checked = (TextView) view.findViewById(R.id.tv_alert_checked);
                final TextView uncheck = (TextView) view.findViewById(R.id.tv_alert_uncheck);
                // The label is the select string, the count and the xiang string; with 3 picks it
                // shows the count 3 between the two strings.
                checked.setText(getString(R.string.select) + selectItems.size() + getString(R.string.xiang));
                builder.setMultiChoiceItems(items, checkItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Writes the tick back into checkItems, the same array passed to
                        // setMultiChoiceItems, so the ticks are still there the next time the
                        // dialog opens.
                        checkItems[which] = isChecked;
                        if (checkItems[which]) selectItems.add(items[which]);
                        else selectItems.remove(items[which]);
                        checkall.setText(selectItems.size() == items.length ? getString(R.string.cancelall) : getString(R.string.selectall));
                        // allcheck is true only when every item is picked, for example 17 of 17,
                        // and it decides what the select-all view does next.
                        allcheck = selectItems.size() == items.length;
                        checked.setText(getString(R.string.select) + selectItems.size() + getString(R.string.xiang));
                    }
                });
                // The null listener is replaced after show(), because getButton returns the button
                // only once the dialog is shown.
                builder.setPositiveButton(getString(R.string.ok), null);
                // Back and outside touches cannot close the dialog; only the OK button or the
                // close view in the header do.
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                final AlertDialog finalAlertDialog = alertDialog;
                checkall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing first means selectItems ends with each item exactly once, in
                        // list order. setItemChecked updates the rows of the dialog that is
                        // already built, since changing checkItems alone would not redraw them.
                        if (!allcheck) {
                            selectItems.clear();
                            for (int i = 0; i < checkItems.length; i++) {
                                checkItems[i] = true;
                                finalAlertDialog.getListView().setItemChecked(i, true);
                                selectItems.add(items[i]);
                            }
                            // Scrolls the list back to its first row after all items are ticked.
                            finalAlertDialog.getListView().setSelectionAfterHeaderView();
                            checkall.setText(getString(R.string.cancelall));
                            allcheck = true;
                        } else {
                            selectItems.clear();
                            for (int i = 0; i < checkItems.length; i++) {
                                checkItems[i] = false;
                                finalAlertDialog.getListView().setItemChecked(i, false);
                            }
                            checkall.setText(getString(R.string.selectall));
                            allcheck = false;
                        }
                        checked.setText(getString(R.string.select) + selectItems.size() + getString(R.string.xiang));
                    }
                });
                // Closes without touching the affectbussystem label; the ticks already written to
                // checkItems and selectItems remain.
                uncheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalAlertDialog.dismiss();
                    }
                });

                finalAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field shows only the count; the chosen names themselves are sent
                        // later from selectItems.
                        affectbussystem.setText(getString(R.string.select) + selectItems.size() + getString(R.string.xiang));
                        finalAlertDialog.dismiss();
                    }
                });
            }
        });
        lookPicture = (TextView) findViewById(R.id.tv_get_picture);
        // The view-pictures link is shown only when the record already has at least one image.
        if (BitmapAndStringUtils.images.size() == 0) lookPicture.setVisibility(View.GONE);
        else lookPicture.setVisibility(View.VISIBLE);
        lookPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BitmapAndStringUtils.images.isEmpty()) {
                    Intent intent = new Intent(ActivityUpdate.this, ImageActivity.class);
                    startActivity(intent);
                }
            }
        });
        addPicture = (TextView) findViewById(R.id.tv_add_picture);
        addPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//              多选
                MultiImageSelector.create(ActivityUpdate.this).showCamera(false).count(3 - BitmapAndStringUtils.images.size()).multi().start(ActivityUpdate.this, PHOTO_REQUEST_GALLERY);
            }
        });
    }

    /**
     * Reusable buffer for the paths returned by the picker; it is cleared on each result.
     */
    private List<String> path = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (resultCode == RESULT_OK) {
                //得到数据
                path.clear();
                // The picker returns its chosen paths under "select_result"; a null data Intent
                // would throw here.
                path.addAll(data.getStringArrayListExtra("select_result"));
                if (path.size() != 0) {
                    for (int i = 0; i < path.size(); i++) {
//                如果多选框无重复图片，则执行添加进List操作
                        if (!BitmapAndStringUtils.images.contains(BitmapAndStringUtils.getimage(path.get(i)))) {
                            BitmapAndStringUtils.images.add(BitmapAndStringUtils.getimage(path.get(i)));
                        } else {
                            Toast.makeText(this, getString(R.string.addpicture_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Shows the link after any non-empty result, even when every picked image was
                    // a duplicate.
                    lookPicture.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A linear search that returns the first index whose entry equals the string, and -1 for a
     * null string or no match.
     */
    private int getStringIndex(String string, int res) {
        if (string != null) {
            String[] arr = getResources().getStringArray(res);
            for (int i = 0; i < arr.length; i++) {
                if (string.equals(arr[i])) {
                    return i;
                }
            }
        } else return -1;
        return -1;
    }

    private String[] getStringArray(int detail) {
        return getResources().getStringArray(detail);
    }

    /**
     * 加载Spinner的样式及内容
     */
    private void initSpiner(Spinner spinner, int res) {
        String[] items = getResources().getStringArray(res);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * 把受业务影响的数据加载到多选框里
     */
    private void initCheckItems() {
        // The stored value is a comma-separated list and must be non-null. For "A,B" the label
        // shows 2. An empty string splits into one empty entry, so the label then shows 1.
        String[] affect = feedback.getAffectbussystem().split(",");
        affectbussystem.setText(getString(R.string.select) + affect.length + getString(R.string.xiang));
        for (int i = 0; i < affect.length; i++) {
            // Only names found in items get a tick, but every part goes into selectItems, so
            // unknown stored names are still sent back.
            if (Arrays.asList(items).contains(affect[i])) {
                checkItems[Arrays.asList(items).indexOf(affect[i])] = true;
            }
            selectItems.add(affect[i]);
        }
    }

    /**
     * 提交用户修改过的数据
     */
    private void updateFeedback() {
        String url = "http://feedback-server.example:55001/ultra-java-inms/Feedback/addFeedbackBase64";
        // Fields are checked in form order; the first missing one shows its toast and returns
        // before anything is sent.
        Map<String, Object> params = new HashMap<>();
        // Row 0 of the platform spinner counts as no platform chosen.
        if (theplatform.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getString(R.string.thePlatformtip), Toast.LENGTH_SHORT).show();
            return;
        } else
            params.put("theplatform", theplatform.getSelectedItem().toString());
        params.put("feedbackclass", feedbackclass.getSelectedItem().toString());
        if (TextUtils.isEmpty(detailCheckGroup.getChecks())) {
            Toast.makeText(this, getString(R.string.detailTypetip), Toast.LENGTH_SHORT).show();
            return;
        } else
            params.put("detailtype", detailCheckGroup.getChecks().split(","));
        if (TextUtils.isEmpty(functionCheckGroup.getChecks())) {
            Toast.makeText(this, getString(R.string.functionclasstip), Toast.LENGTH_SHORT).show();
            return;
        } else
            params.put("functionclass", functionCheckGroup.getChecks());
        params.put("priority", priority.getSelectedItem().toString());
        if (TextUtils.isEmpty(feedbackContent.getText())) {
            Toast.makeText(this, getString(R.string.feedbackcontenttip), Toast.LENGTH_SHORT).show();
            return;
        } else
            params.put("feedbackcontent", feedbackContent.getText().toString());
        if (selectItems.isEmpty()) {
            Toast.makeText(this, getString(R.string.affectbussystemtip), Toast.LENGTH_SHORT).show();
            return;
        } else
            params.put("affectbussystem", JSONArray.parseArray(JSON.toJSONString(selectItems)));
        params.put("username", submitPerson.getText().toString());
        // Adds +86 unless the text already contains it anywhere, so "123" is sent as "+86123" and
        // "+86123" is sent unchanged.
        if (submitTelepone.getText().toString().contains("+86"))
            params.put("telephone", submitTelepone.getText().toString());
        else params.put("telephone", "+86" + submitTelepone.getText().toString());
        params.put("email", submitEmail.getText().toString());
        // Images are sent as a JSONArray built the same way, holding every entry of the shared
        // list.
        params.put("picture", JSONArray.parseArray(JSON.toJSONString(BitmapAndStringUtils.images)));
        // The record id and the current user, as the final reviser, identify the edit on the
        // server.
        params.put("id", feedback.getId());
        params.put("finalrevisionperson", OperatConstant.username);

        // Hides the view-pictures link while the request is in flight.
        lookPicture.setVisibility(View.GONE);
        // Every toast and finish in both callbacks goes through runOnUiThread, so the UI work runs
        // on the main thread whichever thread calls back.
        OkHttpUtil.sendHttpRequestForPost1(url, params, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                parseResponse(response);
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityUpdate.this, getString(R.string.httpfail), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 解析服务器返回的修改是否成功消息
     *
     * @param response
     */
    private void parseResponse(String response) {
        // A null response is ignored with no message.
        if (response != null) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
            // A success reply is expected to have the shape Envelope.Body.result as a boolean; a
            // reply without Envelope gets the unexpected-response toast.
            if (jsonObject.get("Envelope") == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityUpdate.this, getString(R.string.response_expection), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                boolean result = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getBoolean("result");
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityUpdate.this, getString(R.string.add_success), Toast.LENGTH_SHORT).show();
                            //创建广播，通知详情界面关闭
                            Intent it = new Intent();
                            // The broadcast with this action tells the detail screen to close, and
                            // result code 111 tells the caller the record changed.
                            it.setAction("me.dalritra.operationrecordsheet.activity");
                            sendBroadcast(it);
                            Intent intent = new Intent();
                            setResult(111, intent);
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityUpdate.this, getString(R.string.add_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Shared by every opening of the affected-system dialog; it is set by item clicks and by the
     * select-all toggle and starts false.
     */
    boolean allcheck;

    /**
     * Asks for confirmation before leaving; confirming clears the shared images so unsaved picture
     * changes do not carry over to the next screen.
     */
    @Override
    public void onBackPressed() {
        // 提示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.back_safetip))
                .setPositiveButton(getString(R.string.back1),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                BitmapAndStringUtils.images.clear();
                                finish();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    @Override
    public void onClick(View v) {
        // The back icon goes through onBackPressed so it shows the same confirmation; the
        // right-hand title view submits the update.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
        if (v.getId() == R.id.tv_right) {
            updateFeedback();
        }
    }
}
