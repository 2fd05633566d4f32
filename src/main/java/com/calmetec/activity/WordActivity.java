/*
 * Shows one dictionary entry built from a JSON string that arrives in the launching intent's
 * "json" extra and is kept in mJson. startSearch parses that string and renders two independent
 * blocks. When "isdanci" is positive it fills the word views (pronunciation, audio buttons,
 * related, memory, def and sent sections). When "iscigen" is positive it rebuilds mListLayout with
 * numbered "trans" rows and their example words. The two view groups in mWordViewList and
 * mCigenViewList are shown or hidden as units, and choosing a row in the related dialog fetches
 * another entry, replaces mJson and runs startSearch again. The audio buttons play an mp3 cached
 * under the app's external files directory, downloading it first on an AsyncTask when it is
 * absent.
 */
package com.calmetec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.calmetec.CGApplication;
import com.calmetec.R;
import com.calmetec.bean.JSONResult;
import com.calmetec.util.APIUtil;
import com.calmetec.util.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordActivity extends BaseActivity {
	/**
	 * The JSON text rendered by startSearch; the related dialog's success callback overwrites it
	 * before rendering again.
	 */
	private String mJson;
	
	private TextView mBack, mAdd;
	private TextView mVoiceEn, mVoiceAm;
	private TextView mWordView , mFreq;
	private TextView mPron1, mPron2;
	private TextView mCigenTitle, mZjTitle, mTranTitle, mSentTitle;
	private TextView mCigen, mZj, mTranView, mSentence;
	private View mCigenLine, mZjLine, mTranLine, mSentLine;
	private TextView mCet4, mCet6, mKaoyan, mSat, mGre, mIelts, mToefl;
	private LinearLayout mListLayout;
	
	/**
	 * Views toggled together by showWordView and hideWordView. mWordView, mFreq and mPron1 are not
	 * in it, so they stay visible whichever block is active.
	 */
	private List<View> mWordViewList;
	/**
	 * Toggled by showCigenView and hideCigenView; initCigenList puts only mListLayout into it.
	 */
	private List<View> mCigenViewList;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView installs the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_word);

        
        Intent i = getIntent();
        // Precondition: the intent must carry extras holding a String under "json"; without extras
        // getExtras() returns null and onCreate fails here.
        mJson = (String) i.getExtras().get("json");
        
        mBack = (TextView) this.findViewById(R.id.w_back);
        mAdd = (TextView) this.findViewById(R.id.w_add);
        TextView tvhot = (TextView) this.findViewById(R.id.w_hot);
        mVoiceEn = (TextView) this.findViewById(R.id.w_voiceen);
        mVoiceAm = (TextView) this.findViewById(R.id.w_voiceam);
        
        CGApplication.setIconText(mBack);
        CGApplication.setIconText(mAdd);
        CGApplication.setIconText(tvhot);
        CGApplication.setIconText(mVoiceEn);
        CGApplication.setIconText(mVoiceAm);
        
        this.initTitleBar();
        
        mWordViewList = new ArrayList<View>();
        mCigenViewList = new ArrayList<View>();
        
        mWordView = (TextView) this.findViewById(R.id.w_word);
        mFreq = (TextView) this.findViewById(R.id.w_freq);
        mPron1 = (TextView) this.findViewById(R.id.w_v1);
        mPron2 = (TextView) this.findViewById(R.id.w_v2);
        // initCiku adds to mWordViewList, so it must run after the list is created above.
        this.initCiku();
        
        this.initCigenList();
        
        mCigenTitle = (TextView) this.findViewById(R.id.w_fj_title);
        mCigenLine = this.findViewById(R.id.w_fj_line);
        mCigen = (TextView) this.findViewById(R.id.w_fj_content);
        mZjTitle = (TextView) this.findViewById(R.id.w_zj_title);
        mZjLine = this.findViewById(R.id.w_zj_line);
        mZj = (TextView) this.findViewById(R.id.w_zj_content);
        mTranTitle = (TextView) this.findViewById(R.id.w_trans_title);
        mTranLine = this.findViewById(R.id.w_trans_line);
        mTranView = (TextView) this.findViewById(R.id.w_trans_content);
        mSentTitle = (TextView) this.findViewById(R.id.w_sent_title);
        mSentLine = this.findViewById(R.id.w_sent_line);
        mSentence = (TextView) this.findViewById(R.id.w_sent_content);

        // Together with the seven views added by initCiku, these fifteen views make up the group
        // that the word block shows or hides.
        mWordViewList.add(mPron2);
        mWordViewList.add(mVoiceEn);
        mWordViewList.add(mVoiceAm);
        mWordViewList.add(mCigenTitle);
        mWordViewList.add(mCigenLine);
        mWordViewList.add(mCigen);
        mWordViewList.add(mZjTitle);
        mWordViewList.add(mZjLine);
        mWordViewList.add(mZj);
        mWordViewList.add(mTranTitle);
        mWordViewList.add(mTranLine);
        mWordViewList.add(mTranView);
        mWordViewList.add(mSentTitle);
        mWordViewList.add(mSentLine);
        mWordViewList.add(mSentence);

    	// Runs last because it writes to every view looked up above and toggles both view lists.
    	startSearch();
    }
    private void initCigenList(){
        mListLayout = (LinearLayout) this.findViewById(R.id.w_list);
        mCigenViewList.add(mListLayout);
    }
    private void initCiku(){
        mCet4 = (TextView) this.findViewById(R.id.w_cet4);
        mCet6 = (TextView) this.findViewById(R.id.w_cet6);
        mKaoyan = (TextView) this.findViewById(R.id.w_kaoyan);
        mIelts = (TextView) this.findViewById(R.id.w_ielts);
        mToefl = (TextView) this.findViewById(R.id.w_toefl);
        mSat = (TextView) this.findViewById(R.id.w_sat);
        mGre = (TextView) this.findViewById(R.id.w_gre);

        mWordViewList.add(mCet4);
        mWordViewList.add(mCet6);
        mWordViewList.add(mKaoyan);
        mWordViewList.add(mIelts);
        mWordViewList.add(mToefl);
        mWordViewList.add(mSat);
        mWordViewList.add(mGre);
    }
    
    private void initTitleBar(){
        // Same view as mBack; a tap closes this screen.
        TextView btnBack = (TextView)findViewById(R.id.w_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    
    /**
     * Fills the screen from mJson. It can run again from the related-root dialog. A root result
     * replaces the rows in mListLayout.
     */
    private void startSearch(){
    	JSONObject content = null;
        try {
            // On unparsable JSON the method returns before either block, so no view's visibility
            // is changed.
            content = new JSONObject(mJson);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        try {
            // A missing "isdanci" key jumps to the outer catch and hides the word views, as does a
            // value of zero or less.
            int isWord = content.getInt("isdanci");
            // Shows the whole word group first; each section below then hides its own title, line
            // and content when its key is missing.
            if(isWord > 0){
            	showWordView();
                String word = content.getString("word");
                if(CGApplication.isEmpty(word)){
                	// lack
                }else{
                    mWordView.setText(word);
                }
                // A missing or non-integer "freq" shows "0" instead of dropping out of the word
                // block.
                try{
                    int freq = content.getInt("freq");
                    mFreq.setText("" + freq);
                }catch(JSONException ex){
                	mFreq.setText("0");
                	ex.printStackTrace();
                }
                
                // The listener is replaced only on a render with a positive "isdanci"; it captures
                // the word string read in that render.
                mAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
						// Logged-in users post the word with their user key and the server's "msg"
						// field is shown as a hint; otherwise requestLogin runs.
						if (mApp.isLogin()) {
							String key = mApp.getLoginUserkey();
							Response.Listener<String> callback = new Response.Listener<String>() {
								@Override
								public void onResponse(String json) {
									try {
										JSONObject result = new JSONObject(json);
										String msg = result.getString("msg");
										CGApplication.toastHint(WordActivity.this,msg);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							};
							APIUtil.addword(key, word, callback, null);
        		    	} else {
        		    		requestLogin();
        		    	}
                    }
                });
                
                
                try{
                    String pron = content.getString("pron");
                    // mPron1 is made visible only for a non-empty "pron"; otherwise it keeps
                    // whatever visibility it already had.
                    if(!CGApplication.isEmpty(pron)){
                    	mPron1.setVisibility(View.VISIBLE);
                        mPron1.setText("[" + Html.fromHtml(pron) + "]");
                        mPron2.setText("[" + Html.fromHtml(pron) + "]");
                    }
                }catch(JSONException ex){
                    ex.printStackTrace();
                }
                
                try{
                    // Both keys are read before either setter runs, so a missing "pronaudio_mei"
                    // throws here and leaves both audio buttons without a new listener.
                    String pronaudio = content.getString("pronaudio");
                    String pronaudioam = content.getString("pronaudio_mei");
                    if(CGApplication.isEmpty(pronaudio)){
                    	// lack
                    }else{
                    	setVoiceEn(pronaudio);
                    	setVoiceAm(pronaudioam);
                    }
                }catch(JSONException ex){
                    ex.printStackTrace();
                }
                
                try{
                    // A missing "related" array hides the section; an empty array still shows it,
                    // with empty text and a dialog with no rows.
                    JSONArray cga = content.getJSONArray("related");
                    String scg = stripCigen(cga);
                    mCigen.setText(Html.fromHtml(scg));
                    
                    // The builder is created once per render, and each tap shows a dialog built
                    // from it.
                    final AlertDialog.Builder cigenDialog = generateCigenDialog(cga);
                    mCigen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cigenDialog.show();
                        }
                    });
                    
                    mCigenTitle.setVisibility(View.VISIBLE);
                    mCigenLine.setVisibility(View.VISIBLE);
                    mCigen.setVisibility(View.VISIBLE);
                }catch(JSONException ex){
                	mCigenTitle.setVisibility(View.GONE);
                	mCigenLine.setVisibility(View.GONE);
                	mCigen.setVisibility(View.GONE);
                }
                
                try{
                    // The section appears only when "memory" is present and non-empty; both the
                    // empty case and the missing key hide it.
                    String trans = content.getString("memory");
                    if(CGApplication.isEmpty(trans)){
                    	mZjTitle.setVisibility(View.GONE);
                    	mZjLine.setVisibility(View.GONE);
                    	mZj.setVisibility(View.GONE);
                    	Log.d("startS zhuji", "empty"); 
                    }else{
                    	Log.d("startS zhuji", "not empty"); 
                        mZj.setText(trans);
                        mZjTitle.setVisibility(View.VISIBLE);
                        mZjLine.setVisibility(View.VISIBLE);
                        mZj.setVisibility(View.VISIBLE);
                    }
                }catch(JSONException ex){
                	Log.d("startS zhuji", "exception empty"); 
                	mZjTitle.setVisibility(View.GONE);
                	mZjLine.setVisibility(View.GONE);
                	mZj.setVisibility(View.GONE);
                }
                
                try{
                    // The text comes from stripTrans; a missing "def" array hides the section.
                    JSONArray trans = content.getJSONArray("def");
                    String strans = stripTrans(trans);
                    mTranView.setText(Html.fromHtml(strans));
                    
                    mTranTitle.setVisibility(View.VISIBLE);
                    mTranLine.setVisibility(View.VISIBLE);
                    mTranView.setVisibility(View.VISIBLE);
                }catch(JSONException ex){
                	mTranTitle.setVisibility(View.GONE);
                	mTranLine.setVisibility(View.GONE);
                	mTranView.setVisibility(View.GONE);
                }
                
                try{
                    // A missing "sent" array hides the section; each element needs "orig" and
                    // "trans" (see stripSent).
                    JSONArray sents = content.getJSONArray("sent");
                    String ssents = stripSent(sents);
                    mSentence.setText(Html.fromHtml(ssents));
                    
                    mSentTitle.setVisibility(View.VISIBLE);
                    mSentLine.setVisibility(View.VISIBLE);
                    mSentence.setVisibility(View.VISIBLE);
                }catch(JSONException ex){
                	mSentTitle.setVisibility(View.GONE);
                	mSentLine.setVisibility(View.GONE);
                	mSentence.setVisibility(View.GONE);
                }
            } else {
                hideWordView();
            }
        } catch (JSONException e) {
            hideWordView();
            e.printStackTrace();
        }
        // iscigen
        try{
            // Runs whatever the word block did. A missing "iscigen", or any missing field inside
            // this block, hides mListLayout.
            int isCigen = content.getInt("iscigen");
            if(isCigen > 0){
            	showCigenView();
                String word = content.getString("name");
                // Reuses the header views, so when both flags are positive these values replace
                // the word, pronunciation and frequency written above.
                mWordView.setText(word);
                int type = content.getInt("type");
                mPron1.setText(CGApplication.getCigenTypeName(type));
                int count = content.getInt("count_click");
                mFreq.setText("" + count);
                JSONArray jsa = content.getJSONArray("trans");
                // Cleared before adding so that a second run from the dialog does not append to
                // the previous rows.
                mListLayout.removeAllViews();
                // Example: two "trans" items with two and one "example" entries add rows in the
                // order heading 1, example, example, heading 2, example.
                for (int i = 0, l = jsa.length(); i < l; i++) {
                    JSONObject jso = (JSONObject) jsa.get(i);
                    String trans = jso.getString("content");
                    mListLayout.addView(generateTransView((i + 1), trans));
                    JSONArray jsw = jso.getJSONArray("example");
                    for (int j = 0, jl = jsw.length(); j < jl; j++) {
                        // Each example element must wrap an object under "word" holding "word" and
                        // "trans" strings.
                        JSONObject jwordo = ((JSONObject) jsw.get(j)).getJSONObject("word");
                        mListLayout.addView(generateWordExampleView(jwordo.getString("word"), jwordo.getString("trans")));
                    }
                }
            } else {
                hideCigenView();
            }
        }catch(JSONException e){
        	hideCigenView();
            e.printStackTrace();
        }
    }
    
    /**
     * Builds one numbered heading row; num counts from 1 because the caller passes i + 1.
     */
    private TextView generateTransView(int num, String trans){
    	TextView tv = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 40 is in pixels, because LayoutParams margins are not scaled for density.
        lp.topMargin = 40;
    	tv.setLayoutParams(lp);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(20);
        // trans is put into HTML unescaped, so any markup it contains is rendered by
        // Html.fromHtml.
        String cnt = num + ".表示 <font color=\"#32A9BA\">" + trans + "</font><br /><b>例如</b>";
        tv.setText(Html.fromHtml(cnt));
        return tv;
    }
    /**
     * Builds one example row, indented 40 pixels on the left with 4 below, in smaller text than
     * the headings.
     */
    private TextView generateWordExampleView(String word, String trans){
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(40, 0, 0, 4);
        tv.setLayoutParams(lp);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        String cnt = "  -  <font color=\"#336699\">" + word+ "</font> " + trans;
        tv.setText(Html.fromHtml(cnt));
        return tv;
    }
    /**
     * Builds the related-entry picker. re holds the visible labels and cigens holds the names sent
     * to the server, and the two share index i, so the tapped position which selects the matching
     * name.
     */
    private AlertDialog.Builder generateCigenDialog(JSONArray cga){
        int l = cga.length();
        String[] re = new String[l];
        // Declared final because the click listener below captures it.
        final String[] cigens = new String[l];
        for(int i = 0; i < l; i++){
            try {
                JSONObject cigen = ((JSONObject)cga.get(i)).getJSONObject("cigen");
                String cgname = cigen.getString("name");
                cigens[i] = cgname;
                int cgtype = cigen.getInt("type");
                JSONArray cgtrans = cigen.getJSONArray("trans");
                
                StringBuffer cigenstr = new StringBuffer(
                        CGApplication.getCigenTypeName(cgtype) + cgname + " : ");
                for(int j = 0; j < cgtrans.length(); j++){
                    JSONObject cgtran = (JSONObject)cgtrans.get(j);
                    // Joins every "trans" content of one entry; example: contents "a" and "b" give
                    // "<type name><name> : a ; b".
                    if(j == 0){
                        cigenstr.append(cgtran.getString("content"));
                    }else{
                        cigenstr.append(" ; " + cgtran.getString("content"));
                    }
                }
                re[i] = cigenstr.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The title, toast and button texts are shown to the user exactly as written.
        AlertDialog.Builder builder = new AlertDialog.Builder(this) 
         .setTitle("相关词根(点击可查询)")
         .setItems(re, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
            	 CGApplication.toastHint(WordActivity.this, "正在加载词根" + cigens[which] + "...");
     	        Response.Listener<JSONObject> callBack = new Response.Listener<JSONObject>(){
     	            public void onResponse(JSONObject json){
     	                // Cleared as soon as any response arrives, whether it reports success or
     	                // not.
     	                mIsSearching = false;
     	                try {
     	                    JSONResult jsr = new JSONResult(json);
     	                    if(jsr.isSuccess()){
     	                        // The new entry replaces mJson, so later renders and the add
     	                        // button work on the fetched entry.
     	                        mJson = jsr.getStringData();
     	                        startSearch();
     	                    }else{
     	                        CGApplication.toastHint(WordActivity.this, "未查到此词，请检查拼写！");
     	                    }
     	                } catch (JSONException e) {
     	                    CGApplication.toastHint(WordActivity.this, "服务器错误！");
     	                    e.printStackTrace();
     	                }
     	            }
     	        };
     	        APIUtil.getWord(cigens[which], callBack, new DefaultErrorListener());
             }
         })
         .setNegativeButton("关闭",null);
        return builder;
    }
    /**
     * Lists only the meaning each related entry points to. Example: with "ctid" 7 and "trans" ids
     * 3 and 7, only the content of id 7 is output, as "<b><type name><name> :</b> content<br />".
     */
    private String stripCigen(JSONArray cga){
        int l = cga.length();
        String re = "";
        for(int i = 0; i < l; i++){
            try {
				JSONObject entry = (JSONObject)cga.get(i);
				int ctid = entry.getInt("ctid");
				JSONObject cigen = entry.getJSONObject("cigen");
				String cgname = cigen.getString("name");
				int cgtype = cigen.getInt("type");
				JSONArray cgtrans = cigen.getJSONArray("trans");
				for(int j = 0; j < cgtrans.length(); j++){
					JSONObject cgtran = (JSONObject)cgtrans.get(j);
					int oid = cgtran.getInt("id");
					// Entries whose ctid matches no id add nothing, and an entry with a missing
					// field is skipped through the catch below.
					if (ctid == oid) {
						re += "<b>" + CGApplication.getCigenTypeName(cgtype)
								+ cgname + " :</b> " 
								+ cgtran.getString("content") + "<br />";
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return re;
    }
    /**
     * Example: one element with "orig" A and "trans" B yields "A<br />B<br /><br />", so a blank
     * line separates the sentences.
     */
    private String stripSent(JSONArray sents){
        int l = sents.length();
        String re = "";
        for(int i = 0; i < l; i++){
            try {
                JSONObject tran = (JSONObject)sents.get(i);
                re +=  tran.getString("orig") + "<br />"
                    + tran.getString("trans") + "<br /><br />";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return re;
    }

    private void setVoiceEn(String url){
    	final String furl = url;
    	// The cache file name is the text after the last '/'; "a/b/hello.mp3" gives "hello.mp3",
    	// and a URL with no '/' is used whole, since lastIndexOf returns -1.
    	final String fname = furl.substring(furl.lastIndexOf("/") + 1);
    	mVoiceEn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // The path is resolved on each tap, so a file downloaded by an earlier tap is
                // played without downloading it again.
                File file = new File(getExternalFilesDir(CGApplication.MP3_PATH), fname);
                Log.d("w setVoiceEn onClick", "path = " + file.getAbsolutePath());
                if(file.exists()){
                    Log.d("w setVoiceEn onClick", "file ext");
                    playVoice(file);
                }else{
                    Log.d("w setVoiceEn onClick", "file not ext");
                    // A new task is started on each tap that finds no file; the task plays the
                    // file once it exists.
                    DownloadTask dTask = new DownloadTask();
                    dTask.execute(furl, file.getAbsolutePath());
                }
            }
        });
    }

    /**
     * Works like setVoiceEn but is bound to mVoiceAm and is given the "pronaudio_mei" URL.
     */
    private void setVoiceAm(String url){
    	final String furl = url;
    	final String fname = furl.substring(furl.lastIndexOf("/") + 1);
    	mVoiceAm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                File file = new File(getExternalFilesDir(CGApplication.MP3_PATH), fname);
                Log.d("w setVoiceEn onClick", "path = " + file.getAbsolutePath());
                if(file.exists()){
                    Log.d("w setVoiceEn onClick", "file ext");
                    playVoice(file);
                }else{
                    Log.d("w setVoiceEn onClick", "file not ext");
                    DownloadTask dTask = new DownloadTask();
                    dTask.execute(furl, file.getAbsolutePath());
                }
            }
        });
    }

    /**
     * params[0] is the source URL and params[1] the destination path, in the order the click
     * listeners pass them.
     */
    private class DownloadTask extends AsyncTask<String,Integer,File> {
        private static final String TAG = "ASYNC_TASK";
        // automatically done on worker thread (separate from UI thread)
        @Override
        protected File doInBackground(String... params) {
            // download the audio file to the given path
            try {
                // Failures are only logged; the task still returns the target file so
                // onPostExecute can check whether it exists.
                HttpUtil.httpDownload(params[0], params[1]);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // The returned File is built from the path whether or not the download succeeded.
            return new File(params[1]);
        }

        @Override
        protected void onPostExecute(File result) {  // now back to main thread
        	Log.i(TAG, "onPostExecute(Result result) called");
            // Plays only when the file exists; when it does not, the tap has no visible effect.
            if(result.exists()){
            	playVoice(result);
            }
        }
    }

    /**
     * Shows a short toast before playback starts.
     */
    private void playVoice(File file){
        Toast.makeText(this, "正在播放...", Toast.LENGTH_SHORT).show();
        createLocalMp3(file);
    }
    
    /**
     * Plays a local file synchronously on the calling thread. The player releases itself once
     * playback completes. If setup fails, the player is released and still returned.
     */
    public MediaPlayer createLocalMp3(File f){
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(f.getAbsolutePath());
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // The MediaPlayer state order is required: data source first, then prepare, then
            // start.
            mp.prepare();
            mp.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mp.release();
        } catch (SecurityException e) {
            e.printStackTrace();
            mp.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mp.release();
        } catch (IOException e) {
            e.printStackTrace();
            mp.release();
        }
        
        return mp;
    }
    
    /**
     * Each of these four helpers checks its list for null and sets one visibility on every view in
     * it.
     */
    private void showWordView(){
        if(mWordViewList != null){
            for (View view : mWordViewList) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
    private void hideWordView(){
        if(mWordViewList != null){
            for (View view : mWordViewList) {
                view.setVisibility(View.GONE);
            }
        }
    }
    private void showCigenView(){
        if(mCigenViewList != null){
            for (View view : mCigenViewList) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
    private void hideCigenView(){
        if(mCigenViewList != null){
            for (View view : mCigenViewList) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
