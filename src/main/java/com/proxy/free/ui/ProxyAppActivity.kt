package com.proxy.free.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppPreferences
import com.proxy.base.views.RecyclerViewReal
import com.proxy.free.ViewIds
import com.proxy.free.ui.base.BaseActivity
import com.ss.unblock.secure.proxy.vpn.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ProxyAppActivity : BaseActivity() {

    /**
     * Fixed pool of six threads shared by the installed-app scan and every icon load, so a long
     * list queues its loads instead of starting a thread per row.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(6)

    /**
     * Holds one row of the app list and shares the adapter's checked set, which holds the package
     * names excluded from the VPN; a switch that is on means the app is not in that set.
     */
    inner class AppViewHolder(itemView: View, checked: MutableSet<String>) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val toggle: SwitchCompat = itemView.findViewById(R.id.btn_switch)

        var info: PackageInfo? = null

        init {
            // Tapping anywhere on the row flips the switch, which then runs the change listener
            // below just as a direct tap would.
            itemView.setOnClickListener {
                toggle.isChecked = !toggle.isChecked
            }

            toggle.setOnCheckedChangeListener { view, isChecked ->
                // A non-null tag marks a change made while binding, not by the user
                if (view.tag != null) return@setOnCheckedChangeListener
                // A holder that has not been bound yet has no package, so a change then is
                // ignored.
                val packageInfo = info ?: return@setOnCheckedChangeListener

                val name = packageInfo.packageName
                // Turning the switch on takes the package out of the excluded set and turning it
                // off puts it in; the whole set is saved again after every change.
                if (isChecked) {
                    checked.remove(name)
                } else {
                    checked.add(name)
                }

                AppPreferences.INSTANCE.setDisallowedApps(checked)
            }
        }
    }

    inner class AppAdapter(private val apps: List<PackageInfo>) : RecyclerView.Adapter<AppViewHolder>() {
        /**
         * Filled from saved preferences in loadInstalledApps before the adapter is attached, so
         * the first binds already show the right switch states.
         */
        val checked = mutableSetOf<String>()

        override fun getItemCount(): Int = apps.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_app, parent, false)
            return AppViewHolder(view, checked)
        }

        override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
            val info = apps[position]
            holder.info = info
            // The row's tag records which package it currently shows; IconLoader compares against
            // it to drop results that arrive after the row was reused.
            holder.itemView.tag = info.packageName
            // Label and icon are set only by the loader, so until its post runs a reused row still
            // shows the previous app's text and image.
            executor.execute(IconLoader(holder, packageManager, info))

            // The tag is set only around this programmatic change so the listener skips it;
            // clearing it afterwards lets user taps through again.
            holder.toggle.tag = Any()
            holder.toggle.isChecked = !checked.contains(info.packageName)
            holder.toggle.tag = null
        }
    }

    /**
     * Loads the label and icon on a pool thread, then hands them to the main thread through the
     * row's view.
     */
    class IconLoader(
        private val holder: AppViewHolder,
        private val packageManager: PackageManager,
        private val info: PackageInfo
    ) : Runnable {
        override fun run() {
            val packageName = info.packageName
            val label = info.applicationInfo.loadLabel(packageManager)
            val icon = info.applicationInfo.loadIcon(packageManager)

            // The holder may have been rebound to another package meanwhile
            val view = holder.itemView
            if (view.tag != packageName) return

            // The tag is checked again inside the post because the row can be rebound between the
            // first check and the moment the post runs.
            holder.itemView.post {
                if (view.tag != packageName) return@post
                holder.name.text = label
                holder.icon.setImageDrawable(icon)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_proxy_app)
        setSupportActionBar(findViewById(ViewIds.toolbar))

        findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { finish() }

        findViewById<RecyclerViewReal>(ViewIds.recycler_view).apply {
            layoutManager = LinearLayoutManager(applicationContext)
        }

        loadInstalledApps()
    }

    // The pool's threads end once the queued scan and icon loads have run.
    override fun onDestroy() {
        // shutdown stops new tasks from being accepted but lets tasks already queued finish.
        executor.shutdown()
        super.onDestroy()
    }

    /**
     * Returns the saved excluded packages in their stored order, dropping blank names and repeats;
     * with nothing saved it returns an empty list.
     */
    private fun loadBypassList(): List<String> {
        val list = mutableListOf<String>()

        val names = AppPreferences.INSTANCE.getDisallowedApps() ?: return list
        for (name in names) {
            if (name.trim().isEmpty()) continue
            if (list.contains(name)) continue

            list += name
        }

        return list
    }

    /**
     * Runs the scan on the pool and only touches views inside runOnUiThread.
     */
    private fun loadInstalledApps() {
        executor.execute {
            val context = applicationContext
            val packageMan = context.packageManager
            val packages = packageMan.getInstalledPackages(0)

            val classicApps = mutableListOf<PackageInfo>()
            val systemApps = mutableListOf<PackageInfo>()

            for (info in packages) {
                // The first listing was requested with flags 0, so each package is looked up again
                // with GET_PERMISSIONS to read the permissions it requests; packages that request
                // none are skipped.
                val rawInfo = packageMan.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS)
                val permissions = rawInfo.requestedPermissions ?: continue

                // Only keep apps that request Internet access
                if (!permissions.contains(Manifest.permission.INTERNET)) continue

                // System apps are listed last; this app itself is left out
                if (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM > 0) {
                    systemApps += info
                } else if (info.packageName != context.packageName) {
                    classicApps += info
                }
            }

            // User apps come first and system apps after them, each group kept in the order the
            // package manager returned.
            classicApps.addAll(systemApps)

            runOnUiThread {
                // With, for example, 40 user apps and 10 system apps kept, the header reads "USE
                // VPN FOR: 50 Apps".
                findViewById<TextView>(ViewIds.tv_app_size).text = "USE VPN FOR: %d Apps".format(classicApps.size)

                val adapter = AppAdapter(classicApps)
                adapter.checked.apply {
                    clear()
                    addAll(loadBypassList())
                }

                val view = findViewById<RecyclerViewReal>(ViewIds.recycler_view)
                view.adapter = adapter
            }
        }
    }
}
