/*
 * Backs a RecyclerView list of servers. Each row shows a country flag loaded by Glide from app
 * assets, the country name, a latency label and a checkbox. The adapter keeps its own list, filled
 * through setServers, and a selected server whose match against each row's Server decides which
 * checkbox is ticked. Callers change the list or the selection through the setters. These make no
 * notify call, so the list redraws only when the caller triggers it.
 */
package com.proxy.free.ui.server;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.proxy.base.model.Server;
import com.ss.unblock.secure.proxy.vpn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bind and lookup failures are caught and printed rather than thrown, so a bad position leaves a
 * row unbound instead of crashing.
 */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {

    private List<Server> servers;
    private Server selectedServer;


    public ServerAdapter() {
        servers = new ArrayList<>();
    }

    /**
     * Only the upper bound is checked. A negative position makes get throw, and the catch turns
     * that into null as well.
     */
    public Server getServer(int position){
        try {
            return position < servers.size() ? servers.get(position) : null;
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    public void setSelectedServer(Server selectedServer) {
        this.selectedServer = selectedServer;
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server, parent, false);
        return new ServerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServerViewHolder holder, int position) {
        try {
            holder.bind(servers.get(position));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    /**
     * A null or empty list is ignored and the current servers stay. Otherwise the contents are
     * copied into the adapter's own list, so later changes to the caller's list do not affect it.
     */
    public void setServers(List<Server> servers) {
        if(servers != null && servers.size() > 0){
            this.servers.clear();
            this.servers.addAll(servers);
        }
    }

    /**
     * Values below 1000.0 show as whole milliseconds with the fraction dropped, for example 245.7
     * gives "245ms". Values of 1000 or more show "time out".
     */
    private void showTimeOut(Server server, TextView timeOutText){
        String time = server.getTimeOut() < 1000.0 ? (int)server.getTimeOut()+"ms" : "time out";
        timeOutText.setText(time);
    }

    public final class ServerViewHolder extends RecyclerView.ViewHolder {
        public ImageView flagImage;
        public AppCompatCheckBox selectedCheckBox;
        public TextView nameText;
        public TextView timeOutText;

        public ServerViewHolder(View itemView) {
            super(itemView);
            flagImage = itemView.findViewById(R.id.iv_flag);
            selectedCheckBox = itemView.findViewById(R.id.iv_selected);
            nameText = itemView.findViewById(R.id.tv_name);
            timeOutText = itemView.findViewById(R.id.tv_time_out);
        }

        /**
         * The flag path is built from the country value, so a country "us" loads flags/us.png from
         * the assets folder.
         */
        public void bind(Server server) {
            Glide.with(flagImage.getContext())
                    .load("file:///android_asset/flags/"+server.getCountry()+".png")
                    .into(flagImage);
            nameText.setText(server.getCountry_name());
            showTimeOut(server, timeOutText);
            // The checkbox is set both ways because holders are recycled. Without the else, a
            // reused row would keep the previous row's tick. The match uses Server.equals.
            if(selectedServer != null && server.equals(selectedServer)){
                selectedCheckBox.setChecked(true);
            } else {
                selectedCheckBox.setChecked(false);
            }
        }
    }

}
