/*
 * Shows one feedback record handed in as the "feedback" intent extra, fills the detail text views
 * from it, and lets permitted users edit or delete it. Editing opens ActivityUpdate with request
 * code 101. A result of 111 makes getFeedbackById re-fetch the record by POST; parseResponseJson
 * copies the reply into the same model object and resetview redraws on the UI thread. Deleting
 * asks for confirmation first, then posts the id; parseDeleResponse toasts, broadcasts and
 * finishes on success. The static BitmapAndStringUtils.imageMap (record id to picture JSON string)
 * and images list pass picture data to ImageActivity.
 */
package me.dalritra.operationrecordsheet.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.operationrecordsheet.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.dalritra.operationrecordsheet.bean.FeedbackModel;
import me.dalritra.operationrecordsheet.utils.BitmapAndStringUtils;
import me.dalritra.operationrecordsheet.utils.DateUtils;
import me.dalritra.operationrecordsheet.utils.HttpCallbackListener;
import me.dalritra.operationrecordsheet.utils.OkHttpUtil;
import me.dalritra.operationrecordsheet.utils.OperatConstant;

/**
 * 反馈单详情界面
 */
public class ActivityFeedbackDetail extends AppCompatActivity implements View.OnClickListener{
    /**
     * Back arrow in the custom title bar; its clicks go to this activity's onClick(View).
     */
    ImageView back;
    TextView title;
    /**
     * The record on screen. It is read from the intent in onCreate, overwritten field by field
     * after a refresh, and passed whole to ActivityUpdate.
     */
    FeedbackModel feedback;
    TextView theplatform;
    TextView feedbackclass;
    TextView detailType;
    TextView functionClass;
    TextView priority ;
    TextView feedbackContent;
    TextView affectbussystem ;
    TextView submittime;
    TextView submitperson;
    TextView submittelephone ;
    TextView submitEmail ;
    TextView picture ;
    TextView resolveperson;
    TextView confirmstate;
    TextView confirmdate ;
    TextView finalrevisionperson ;
    TextView finalrevisiondate ;
    TextView resolvedate ;
    TextView resolvesatae ;
    TextView enclosure ;
    TextView remark ;
    /**
     * Both buttons are shown or hidden once in initview by isOperatable.
     */
    Button btnUpdate;
    Button btnDelete;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps here run in a fixed order: the layout must be set before any findViewById, and the
        // model must be read before initview, because initview reads it straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        initTitlebar();
        // getExtras() is null when the intent carries no extras, so every caller must put a
        // FeedbackModel under the key "feedback".
        feedback = (FeedbackModel) getIntent().getExtras().get("feedback");
        initview();

    }

    /**
     * 自定义的标题栏
     */
    private void initTitlebar(){
        // The back and title ids are looked up inside the included title bar layout, not across
        // the whole window.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_titlebar_detail);
        back = (ImageView) relativeLayout.findViewById(R.id.iv_back);
        back.setOnClickListener(this);
        title = (TextView) relativeLayout.findViewById(R.id.tv_title);
        title.setText(getString(R.string.title_detail));
    }

    /**
     * 根据反馈单id重新查询详情来更新界面
     * @param id
     */
    private void getFeedbackById(final String id){
        final String url = "http://inms.example:55001/java-inms/Feedback/getFeedbackById";
        Map<String,String> params = new HashMap<>();
        params.put("id",id);
        // Both callbacks post UI work through runOnUiThread, so toasts and view updates run on the
        // main thread whichever thread the callback arrives on.
        OkHttpUtil.sendHttpRequestForPost(url, params, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                parseResponseJson(response);
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityFeedbackDetail.this,getString(R.string.httpfail),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 解析根据id得到的反馈单详情信息
     * @param response
     */
    private void parseResponseJson(String response){
        // A null response is ignored with no message, leaving the screen unchanged.
        if(response!=null){
            JSONObject jsonObject = JSON.parseObject(response);
            // Expected shape: {"Envelope":{"Body":{"status":"1","result":{...}}}}. A reply without
            // Envelope only shows the response-error toast.
            if (jsonObject.get("Envelope") == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityFeedbackDetail.this, getString(R.string.response_expection), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                String state = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getString("status");
                // When status is anything but "1", the model is left as it was, but resetview
                // below still runs and simply redraws the old values.
                if(state.equals("1")){
                    JSONObject jb = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getJSONObject("result");
                    // Clearing the map before the single put below leaves imageMap holding only
                    // this record's picture string.
                    BitmapAndStringUtils.imageMap.clear();
                    String affectbussystem = jb.getString("affectbussystem");
                    String confirmdate = jb.getString("confirmdate");
                    String confirmstate = jb.getString("confirmstate");
                    String detailtype = jb.getString("detailtype");
                    String email = jb.getString("email");
                    String feedbackclass = jb.getString("feedbackclass");
                    String feedbackcontent = jb.getString("feedbackcontent");
                    String functionclass = jb.getString("functionclass");
                    String id = jb.getString("id");
                    String priority = jb.getString("priority");
                    String resolvedate = jb.getString("resolvedate");
                    String resolveperson = jb.getString("resolveperson");
                    // Keys are read exactly as the server spells them, including "resolvesatae";
                    // renaming one here would make that getString return null.
                    String resolvestatae = jb.getString("resolvesatae");
                    String resolvetelphone = jb.getString("resolvetelphone");
                    String submittime = jb.getString("submittime");
                    String telephone = jb.getString("telephone");
                    String theplatform = jb.getString("theplatform");
                    String username = jb.getString("username");
                    String finalrevisionperson = jb.getString("finalrevisionperson");
                    String finalrevisiondate = jb.getString("finalrevisiondate");
                    String enclosure = jb.getString("enclosure");
                    String remark = jb.getString("remark");
                    String picture = jb.getString("picture");
                    // Stored under the id from this reply, which is also the id resetview and the
                    // picture click use for lookup.
                    BitmapAndStringUtils.imageMap.put(id,picture);
                    feedback.setAffectbussystem(affectbussystem);
                    feedback.setConfirmdate(confirmdate);
                    feedback.setConfirmstate(confirmstate);
                    feedback.setDetailtype(detailtype);
                    feedback.setEmail(email);
                    feedback.setFeedbackclass(feedbackclass);
                    feedback.setFeedbackcontent(feedbackcontent);
                    feedback.setFunctionclass(functionclass);
                    feedback.setId(id);
                    feedback.setPriority(priority);
                    feedback.setResolvedate(resolvedate);
                    feedback.setResolveperson(resolveperson);
                    feedback.setResolvestatae(resolvestatae);
                    feedback.setResolvetelphone(resolvetelphone);
                    // Only submittime and finalrevisiondate go through DateUtils.getStringDate.
                    // confirmdate and resolvedate are stored as received.
                    feedback.setSubmittime(DateUtils.getStringDate(submittime));
                    feedback.setTelephone(telephone);
                    feedback.setTheplatform(theplatform);
                    feedback.setUsername(username);
                    feedback.setFinalrevisiondate(DateUtils.getStringDate(finalrevisiondate));
                    feedback.setFinalrevisionperson(finalrevisionperson);
                    feedback.setEnclosure(enclosure);
                    feedback.setRemark(remark);

                }
                // Runs after every Envelope-bearing reply, whether or not the status was "1".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetview();
                    }
                });
            }
        }
    }

    /**
     * 更新界面的控件信息
     */
    private void resetview(){
        // Sets the same views as the first half of initview. A field added to one must be added to
        // the other, or it will go stale after a refresh.
        theplatform.setText(feedback.getTheplatform());
        feedbackclass.setText(feedback.getFeedbackclass());
        detailType.setText(feedback.getDetailtype());
        functionClass.setText(feedback.getFunctionclass());
        priority.setText(feedback.getPriority());
        feedbackContent.setText(feedback.getFeedbackcontent());
        affectbussystem.setText(feedback.getAffectbussystem());
        submittime.setText(feedback.getSubmittime());
        submitperson.setText(feedback.getUsername());
        submittelephone.setText(feedback.getTelephone());
        submitEmail.setText(feedback.getEmail());
        resolveperson.setText(feedback.getResolveperson());
        confirmstate.setText(feedback.getConfirmstate());
        confirmdate.setText(feedback.getConfirmdate());
        finalrevisionperson.setText(feedback.getFinalrevisionperson());
        finalrevisiondate.setText(feedback.getFinalrevisiondate());
        resolvedate.setText(feedback.getResolvedate());
        resolvesatae.setText(feedback.getResolvestatae());
        remark.setText(feedback.getRemark());
        // The picture link is visible only when imageMap holds a non-empty string for this
        // record's id.
        final String pictureStr = BitmapAndStringUtils.imageMap.get(feedback.getId());
        if(TextUtils.isEmpty(pictureStr)){
            picture.setVisibility(View.GONE);
        }else {
            picture.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化界面的数据显示控件
     */
    private void initview(){
        // picture is a TextView used as a tappable link, not an image view.
        theplatform = (TextView) findViewById(R.id.tv_detail_theplatform);
        feedbackclass = (TextView) findViewById(R.id.tv_detail_feedbackclass);
        detailType = (TextView) findViewById(R.id.tv_detail_detailType);
        functionClass = (TextView) findViewById(R.id.tv_detail_functionClass);
        priority = (TextView) findViewById(R.id.tv_detail_priority);
        feedbackContent = (TextView) findViewById(R.id.tv_detail_feedbackContent);
        affectbussystem = (TextView) findViewById(R.id.tv_detail_affectbussystem);
        submittime = (TextView) findViewById(R.id.tv_detail_submittime);
        submitperson = (TextView) findViewById(R.id.tv_detail_submitperson);
        submittelephone = (TextView) findViewById(R.id.tv_detail_submittelephone);
        submitEmail = (TextView) findViewById(R.id.tv_detail_submitEmail);
        picture = (TextView) findViewById(R.id.tv_detail_picture);
        resolveperson = (TextView) findViewById(R.id.tv_detail_resolveperson);
        confirmstate = (TextView) findViewById(R.id.tv_detail_confirmstate);
        confirmdate = (TextView) findViewById(R.id.tv_detail_confirmdate);
        finalrevisionperson = (TextView) findViewById(R.id.tv_detail_finalrevisionperson);
        finalrevisiondate = (TextView) findViewById(R.id.tv_detail_finalrevisiondate);
        resolvedate = (TextView) findViewById(R.id.tv_detail_resolvedate);
        resolvesatae = (TextView) findViewById(R.id.tv_detail_resolvestate);
        remark = (TextView) findViewById(R.id.tv_detail_remark);
        theplatform.setText(feedback.getTheplatform());
        feedbackclass.setText(feedback.getFeedbackclass());
        detailType.setText(feedback.getDetailtype());
        functionClass.setText(feedback.getFunctionclass());
        priority.setText(feedback.getPriority());
        feedbackContent.setText(feedback.getFeedbackcontent());
        affectbussystem.setText(feedback.getAffectbussystem());
        submittime.setText(feedback.getSubmittime());
        submitperson.setText(feedback.getUsername());
        submittelephone.setText(feedback.getTelephone());
        submitEmail.setText(feedback.getEmail());
        resolveperson.setText(feedback.getResolveperson());
        confirmstate.setText(feedback.getConfirmstate());
        confirmdate.setText(feedback.getConfirmdate());
        finalrevisionperson.setText(feedback.getFinalrevisionperson());
        finalrevisiondate.setText(feedback.getFinalrevisiondate());
        resolvedate.setText(feedback.getResolvedate());
        resolvesatae.setText(feedback.getResolvestatae());
        remark.setText(feedback.getRemark());
        // On first display, visibility depends on whatever imageMap already holds for this id.
        // This activity only fills the map itself after a refresh.
        final String pictureStr = BitmapAndStringUtils.imageMap.get(feedback.getId());
        if(TextUtils.isEmpty(pictureStr)){
            picture.setVisibility(View.GONE);
        }else {
            picture.setVisibility(View.VISIBLE);
        }

        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Read again at click time rather than captured from pictureStr, so a refresh
                    // done after initview is picked up.
                    String currentPictureStr = BitmapAndStringUtils.imageMap.get(feedback.getId());
                    if (!TextUtils.isEmpty(currentPictureStr)) {
                        // The shared images list is emptied first so ImageActivity sees only this
                        // record's pictures.
                        BitmapAndStringUtils.images.clear();
                        Intent intent = new Intent(ActivityFeedbackDetail.this, ImageActivity.class);
                        // The stored string must be a JSON array. Each element's toString()
                        // becomes one entry, so ["a","b"] gives two images.
                        JSONArray pictures = JSONArray.parseArray(currentPictureStr);
                        for (Object o : pictures) {
                            BitmapAndStringUtils.images.add(o.toString());
                        }
                        intent.putExtra("isShow", false);
                        startActivity(intent);
                    }

            }
        });

        /**
         * 修改按钮
         */
        btnUpdate = (Button) findViewById(R.id.btn_update);
        // Checked only here; a refresh that changes the resolver or submitter does not re-evaluate
        // it.
        if(isOperatable()){
            btnUpdate.setVisibility(View.VISIBLE);
        }else{
            btnUpdate.setVisibility(View.GONE);
        }
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityFeedbackDetail.this,ActivityUpdate.class);
                intent.putExtra("feedback",feedback);
                // Request code 101 is the one onActivityResult checks for.
                startActivityForResult(intent, 101);
            }
        });

        btnDelete = (Button) findViewById(R.id.btn_delete);
        if(isOperatable()){
            btnDelete.setVisibility(View.VISIBLE);
        }else{
            btnDelete.setVisibility(View.GONE);
        }
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleFeedback(feedback.getId());
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 101/111 triggers a re-fetch. Any other result, such as a cancelled edit,
        // leaves the shown data untouched.
        if(requestCode == 101 && resultCode == 111){
            getFeedbackById(feedback.getId());
        }
    }

    /**
     * 是否显示修改与删除按钮
     */
    private boolean isOperatable(){
        // Admins may always operate. Otherwise, access is granted by matching the current user
        // against the resolver list or the submitter name.
        boolean operatable = false;
        String username = feedback.getResolveperson();
        String submitPerson = feedback.getUsername();
        if(OperatConstant.isAdmin){
            operatable = true;
        }else{
            // Resolvers are a comma list split with surrounding spaces dropped and must match
            // exactly, while the submitter check is a substring test. With resolver "li, wang",
            // user "wang" matches the list but "wan" does not. A submitter of "wang" still lets
            // "wan" in.
            if((username!=null&&Arrays.asList(username.split("\\s*,\\s*")).contains(OperatConstant.username))||(submitPerson!=null&&submitPerson.contains(OperatConstant.username))){
                operatable = true;
            }
        }
        return operatable;

    }

    /**
     * 删除反馈单
     * @param ids  要删除的反馈单id
     */
    private void deleFeedback(final String ids){
        // Nothing is sent until the positive button is pressed; the negative button just dismisses
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.deleteone_safetip))
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String url = "http://inms.example:55001/java-inms/Feedback/delFeedback";
                        Map<String,String> param = new HashMap<>();
                        param.put("id",ids);
                        // The id is sent as the single "id" form field, the same key
                        // getFeedbackById uses.
                        OkHttpUtil.sendHttpRequestForPost(url,param,new HttpCallbackListener(){


                            @Override
                            public void onFinish(String response) {
                                parseDeleResponse(response);
                            }

                            @Override
                            public void onError(Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ActivityFeedbackDetail.this,getString(R.string.httpfail),Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 解析删除反馈单提交后服务器传回的数据
     * @param response
     */
    private void parseDeleResponse(String response){
        // As in parseResponseJson, a null response is dropped with no message.
        if(response!=null) {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.get("Envelope") == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityFeedbackDetail.this, getString(R.string.response_expection), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Expects {"Envelope":{"Body":{"result":true|false}}}. Success and failure each
                // get their own toast.
                boolean result = jsonObject.getJSONObject("Envelope").getJSONObject("Body").getBoolean("result");
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityFeedbackDetail.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                            // Broadcast with this action string so any receiver registered for it
                            // can react to the deletion before this screen closes.
                            Intent intent = new Intent();
                            intent.setAction("me.dalritra.operationrecordsheet.activity");
                            sendBroadcast(intent);
                            // Runs after the broadcast is sent, so the detail screen never shows a
                            // deleted record.
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityFeedbackDetail.this, getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        }
    }



    @Override
    public void onBackPressed() {
        // Empties the shared images list on leaving, so stale pictures are not carried into the
        // next screen that reads it. It calls finish() directly instead of the superclass method.
        BitmapAndStringUtils.images.clear();
        finish();
    }


    @Override
    public void onClick(View v) {
        // Only the title bar back arrow is registered with this listener; every other id falls
        // through to default.
        switch (v.getId()){
            case R.id.iv_back:
                BitmapAndStringUtils.images.clear();
                // The back arrow then takes the same exit path as the system back button.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
