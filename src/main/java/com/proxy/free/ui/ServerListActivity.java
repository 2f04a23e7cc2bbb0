/*
 * Lets the user pick a proxy server and returns the choice through setResult. It reads the current
 * "server" and "auto" extras, marks the current choice in ServerAdapter and fills the list from
 * ServerViewModel for the server type DataCenter reports. Once data arrives it flips the
 * ViewFlipper. A row tap returns that server with auto false, and the optimal button returns only
 * auto true. Pull to refresh asks the view model to refresh before it reloads.
 */
package com.proxy.free.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.nativead.DataCenter;
import app.server.viewmodel.ServerViewModel;

import com.proxy.base.model.Server;
import com.proxy.base.views.RecyclerViewReal;
import com.proxy.free.ui.base.BaseActivity;
import com.proxy.free.ui.server.ServerAdapter;
import com.ss.unblock.secure.proxy.vpn.R;

import java.util.List;

public class ServerListActivity extends BaseActivity implements View.OnClickListener, RecyclerViewReal.OnItemClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        selectedServer = getIntent().getParcelableExtra("server");
        autoSelect = getIntent().getBooleanExtra("auto", false);
        viewModel = ViewModelProviders.of(this).get(ServerViewModel.class);
        initViews();
        // Assigned after initViews has already called loadServers; this works because LiveData
        // delivers to an observer only once the activity is started, and by then this field is
        // set.
        refreshLayout = findViewById(R.id.layout_refresh);
        // Pull to refresh forces refreshServers(true), then reloads the list. The spinner stops
        // when servers arrive.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewModel.refreshServers(true).observe(ServerListActivity.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        loadServers();
                    }
                });
            }
        });
    }
    private void loadServers() {
        viewModel.observeServers(DataCenter.instance.getServerType()).observe(ServerListActivity.this, new Observer<List<Server>>() {
            @Override
            public void onChanged(List<Server> servers) {
                serverAdapter.setServers(servers);
                // Leaves the flipper's first child, which stays shown until the first server list
                // arrives.
                viewFlipper.setDisplayedChild(1);
                recyclerView.setAdapter(serverAdapter);
                refreshLayout.setRefreshing(false);
            }
        });
    }
    
    private Drawable createDividerDrawable(float height) {
        // Converts dp to pixels with rounding: at density 2.0, 0.5 dp gives (int)(1.0 + 0.5) = 1
        // pixel, and at density 3.0 it gives (int)(1.5 + 0.5) = 2.
        int heightPixels = (int) (getResources().getDisplayMetrics().density * height + 0.5f);
        // A plain ColorDrawable reports no intrinsic height, so this override is what gives
        // DividerItemDecoration a nonzero thickness; the alpha 0x80 makes the gray half
        // transparent.
        return new ColorDrawable(0x80EAEAEA) {
            @Override public int getIntrinsicHeight() {
                return heightPixels;
            }
        };
    }

    private void initViews() {
        toolbar.setNavigationOnClickListener(v -> finish());
        viewFlipper = findViewById(R.id.view_flipper);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(createDividerDrawable(0.5f));
        recyclerView.addItemDecoration(divider);
        recyclerView.setOnItemClickListener(this);
        serverAdapter = new ServerAdapter();
        findViewById(R.id.btn_optimal).setOnClickListener(this);

        ((AppCompatCheckBox) findViewById(R.id.iv_selected)).setChecked(autoSelect);

        // In auto mode no concrete server is highlighted, even if the caller passed one.
        if (autoSelect) {
            selectedServer = null;
        }
        serverAdapter.setSelectedServer(selectedServer);
        loadServers();

    }

    @Override
    public void onItemClick(View itemView, int position) {
        Server server = serverAdapter.getServer(position);
        // Positions without a server are ignored, and the screen stays open.
        if (server == null) return;
        Intent intent = new Intent();
        intent.putExtra("server", server);
        // A row tap always returns auto false together with the chosen server.
        intent.putExtra("auto", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemLongClick(View itemView, int position) {
    }
    
    private Toolbar toolbar;
    private ViewFlipper viewFlipper;
    private ServerViewModel viewModel;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerViewReal recyclerView;
    private ServerAdapter serverAdapter;
    private Server selectedServer;
    private boolean autoSelect;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_optimal) {
            Intent intent = new Intent();
            // Only auto is returned, with no "server" extra, so a caller that reads it gets null.
            intent.putExtra("auto", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }



}
