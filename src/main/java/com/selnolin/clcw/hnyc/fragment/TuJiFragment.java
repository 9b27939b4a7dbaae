/*
 * Shows a grid of images for one building and area, and opens a full-screen image pager at the
 * tapped picture. On view creation it reads the ids from the hosting activity's intent, shows a
 * progress dialog, and starts a worker thread that sends a GET request and parses the JSON into
 * tuJiM. The thread reports back to the main-thread handler with code 0 (empty response or
 * exception), 1 (status 1) or 2 (any other status). The handler dismisses the dialog before acting
 * on the code. A single list instance backs the grid adapter, so a reload replaces its contents
 * rather than the list itself.
 */
package com.selnolin.clcw.hnyc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.TuJiAdapter;
import com.selnolin.clcw.hnyc.model.TuJiM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.demo.ImagePagerActivity;

public class TuJiFragment extends Fragment
{
    private GridView gv;
    private TuJiAdapter adapter;
    private TuJiM tuJiM = new TuJiM();
    private ArrayList<TuJiM.Data> list = new ArrayList<TuJiM.Data>();
    /**
     * Both default to -1 when the intent lacks them, and only areaId has a fallback.
     */
    private int buildingId,areaId;
    private CustomProgressDialog pd;

    public static TuJiFragment instantiation()
    {
        TuJiFragment fragment = new TuJiFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_tuji, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        buildingId = getActivity().getIntent().getIntExtra("buildingId", -1);
        areaId = getActivity().getIntent().getIntExtra("areaId", -1);
        // The fallback comes from stored preferences; buildingId stays -1 if absent and is sent
        // unchanged.
        if (areaId == -1) areaId = PreferencesUtils.getInt(getActivity(), "areaId");

        initViews(view);
        getData();
    }

    private void initViews(View view)
    {
        gv = (GridView) view.findViewById(R.id.gv_tuji);
        // Starting with no adapter makes the first successful showData create and attach one.
        adapter = null;
    }

    private void getData()
    {
        // The dialog is created before the thread starts, so pd is set by the time the handler
        // dismisses it.
        showDialog();

        new Thread()
        {
            public void run()
            {
                try
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("areaId", areaId);
                    map.put("buildingId", buildingId);

                    String jsonStr = NetUtils.sendByGet(HttpIp.TuJi, map);
                    if (TextUtils.isEmpty(jsonStr))
                    {
                        handler.sendEmptyMessage(0);
                    } else
                    {
                        Log.i("-------", jsonStr.toString());
                        Gson gson = new Gson();
                        // tuJiM is written on the worker thread and read by the handler only after
                        // the message for that result is sent.
                        tuJiM = gson.fromJson(jsonStr, TuJiM.class);

                        if (tuJiM.getStatus() == 1) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // If the fragment was detached while the request ran, there is no context for the
            // toasts, so the message is dropped.
            if (getActivity() == null) return;
            if (pd.isShowing()) pd.dismiss();

            switch (msg.what)
            {
                case 0:
                    if (adapter != null) adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "数据获取失败", Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    showData();
                    break;

                case 2:
                    if (adapter != null) adapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), tuJiM.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void showData()
    {
        // The same list object that was given to the adapter is refilled, so later loads only need
        // notifyDataSetChanged.
        list.clear();
        list.addAll(tuJiM.getData());
        if (list.size() == 0)
        {
            Toast.makeText(getActivity(), "抱歉,没有图片", Toast.LENGTH_SHORT).show();
        }

        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        } else
        {
            adapter = new TuJiAdapter(getActivity(), list);
            gv.setAdapter(adapter);
        }

        // The listener reads list when a cell is clicked, so it always sees the latest loaded
        // data.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                ArrayList<String> urlList = new ArrayList<>();
                // Each stored url is prefixed with the image host, and the order matches the grid.
                // A tap at position 2 therefore opens the pager at the third URL.
                for (int i = 0; i < list.size(); i++)
                    urlList.add(HttpIp.ImageIP + list.get(i).getUrl());

                String[] urlArray = urlList.toArray(new String[urlList.size()]);
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_index", arg2);
                intent.putExtra("image_urls", urlArray);
                startActivity(intent);
            }
        });
    }

    private void showDialog()
    {
        pd = CustomProgressDialog.createDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
        pd.show();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }
}
