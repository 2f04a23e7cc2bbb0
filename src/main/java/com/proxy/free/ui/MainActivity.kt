/*
 * Runs the main screen of a VPN client. It shows the chosen server, lets the user switch between
 * two server types, turns the connection on and off, and preloads ad lists for the connect,
 * disconnect and main places. A server reaches selectedServer through updateServerInfo, either
 * from ServerViewModel or from the result of ServerListActivity, and startConnection hands it to
 * VpnManager. VpnManager reports back through onConnected, onDisconnect and onFailed, which move
 * the on/off marker and update counters in AppPreferences. Selection state lives in the views
 * themselves: the second child of a button's parent is visible when that button counts as
 * selected.
 */
package com.proxy.free.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.proxy.base.model.AdData
import com.proxy.base.model.Server
import com.proxy.free.VPNApplication
import com.proxy.free.ViewIds
import com.proxy.free.ui.base.BaseActivity
import com.proxy.free.ui.dialog.LoadingDialog
import com.ss.unblock.secure.proxy.vpn.R
import app.logger.Logger
import app.eventbus.EventBus
import sdk.lib.common.ui.StatusBar
import vpn.control.VpnManager
import app.ads.nativead.AdCenter
import app.ads.nativead.DataCenter
import app.traffic.TrafficReporter
import app.util.AdCardHelper
import app.util.AppPreferences
import app.util.AppUtils
import app.server.viewmodel.ServerViewModel
import kotlin.concurrent.thread

/**
 * Serves as the click listener for the four lower buttons, as the EventBus listener for event 69
 * and as the VpnManager listener; onCreate sets up all three and onDestroy removes them.
 */
class MainActivity : BaseActivity(), View.OnClickListener,
    EventBus.EventListener, VpnManager.Listener {
    /**
     * This is the server shown on screen, used by startConnection, by onActivityResult and by the
     * network check. It is null when no server was found, and then connecting is skipped.
     */
    private var selectedServer: Server? = null

    // The optimal server watched in auto-select mode; a new selection stops the old watch.
    private var optimalServer: LiveData<Server>? = null

    // The main banners watched since the last resume; each resume replaces the watch.
    private var mainBanners: LiveData<List<AdData>>? = null

    /**
     * Shown while a server-type switch is pending. A new click dismisses the previous dialog
     * before replacing it, and the selectServer observer dismisses the current one.
     */
    private var connectDialog: LoadingDialog? = null

    /**
     * observeConnect runs before the null check, so the connect ads are watched even when there is
     * no server and connect is never called.
     */
    private fun startConnection() {
        observeConnect()
        val server = this@MainActivity.selectedServer

        if (server != null) {
            VpnManager.INSTANCE.connect(server)
        }
    }

    /**
     * Marks select as chosen and unSelect as not chosen by setting the child at index 1 of each
     * parent to VISIBLE or INVISIBLE. If a lookup throws, for example because a parent has no
     * second child, the exception is swallowed and any change already made stays.
     */
    private fun switchSelection(select: View, unSelect: View) {
        try {
            val selectParent = select.parent as ViewGroup
            val selectView = selectParent.getChildAt(1)
            selectView.visibility = View.VISIBLE

            val unSelectParent = unSelect.parent as ViewGroup
            val unSelectView = unSelectParent.getChildAt(1)
            unSelectView.visibility = View.INVISIBLE
        } catch (ex: Exception) {
        }
    }

    /**
     * btn_on and btn_off share this listener. A click on the button already marked selected
     * returns at once, so tapping on while connected does not connect again.
     */
    private val powerClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (isSelected(v)) {
                return
            }

            when (v.id) {
                R.id.btn_on -> {
                    startConnection()
                }

                // Disconnecting happens only after the user confirms in StopConfirmListener;
                // Cancel just closes the dialog.
                R.id.btn_off -> {
                    AlertDialog.Builder(this@MainActivity, R.style.DialogTheme)
                        .setMessage("Are you sure you want to disconnect?")
                        .setPositiveButton("Disconnect", StopConfirmListener)
                        .setNegativeButton("Cancel", CancelListener)
                        .create().show()
                }
            }

        }
    }

    /**
     * Disconnects, closes the dialog, tells ConnectStatusActivity the state is not connected and
     * stops traffic reporting. It does not move the on/off marker itself.
     */
    private object StopConfirmListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            VpnManager.INSTANCE.disconnect()
            dialog.dismiss()
            ConnectStatusActivity.launcher.setConnected(false)
            TrafficReporter.INSTANCE.stopReporting()
        }
    }

    private object CancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Built on first use and scoped to this activity through ViewModelProviders, so every ad and
     * server query below goes to the same instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(ServerViewModel::class.java)
    }

    /**
     * Reads the same index-1 sibling that switchSelection toggles. It returns true only when that
     * sibling is VISIBLE and false if the lookup throws.
     */
    private fun isSelected(check: View): Boolean {
        try {
            val parent = check.parent as ViewGroup
            val selectView = parent.getChildAt(1)

            return selectView.visibility == View.VISIBLE
        } catch (ex: Exception) {
        }

        return false
    }

    @SuppressLint("SetTextI18n")
    private fun updateServerInfo(server: Server?) {
        selectedServer = server

        if (server != null) {
            findViewById<TextView>(ViewIds.tv_name).text = server.getCountry_name()
            Glide.with(this)
                .load("file:///android_asset/flags/" + server.getCountry() + ".png")
                .into(findViewById<ImageView>(ViewIds.iv_flag))
        } else {
            findViewById<TextView>(ViewIds.tv_name).text = ""
        }
    }

    /**
     * Watches the interstitial and banner lists for the "connect" place, with this activity as the
     * lifecycle owner. It is called from onCreate and from every startConnection. The observers
     * are singleton objects, so if the view model returns the same LiveData, LiveData ignores the
     * repeated observe for this owner.
     */
    private fun observeConnect() {
        viewModel.observeInterstitialAds("connect")
            .observe(this, ConnectObserver)

        viewModel.observeBannerAds("connect")
            .observe(this, ConnectedObserver)
    }

    /**
     * Does the same for the "disconnect" place. onConnected calls it, so disconnect ads start
     * loading once a connection is up.
     */
    private fun observeDisconnect() {
        viewModel.observeInterstitialAds("disconnect")
            .observe(this, DisconnectObserver)

        viewModel.observeBannerAds("disconnect")
            .observe(this, DisconnectedObserver)
    }

    /**
     * All four observers do the same thing: they preload each list silently. There is one
     * singleton per LiveData they are attached to.
     */
    private object ConnectObserver : Observer<List<AdData>> {
        override fun onChanged(ads: List<AdData>) {
            AdCenter.preloadSilently(ads)
        }

    }

    private object DisconnectObserver : Observer<List<AdData>> {
        override fun onChanged(ads: List<AdData>) {
            AdCenter.preloadSilently(ads)
        }

    }

    private object ConnectedObserver : Observer<List<AdData>> {
        override fun onChanged(ads: List<AdData>) {
            AdCenter.preloadSilently(ads)
        }

    }

    private object DisconnectedObserver : Observer<List<AdData>> {
        override fun onChanged(ads: List<AdData>) {
            AdCenter.preloadSilently(ads)
        }
    }

    /**
     * Help, terms and privacy open local asset pages in WebBrowserActivity, feedback and contact
     * share one action, and rate opens the store. The handler returns true for every item,
     * including ids it does not match, so the drawer shows the tapped item as selected.
     */
    private fun setupNavigation() {
        val navigationView = findViewById<NavigationView>(ViewIds.nav_view)
        navigationView.setNavigationItemSelectedListener(object :
            NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.nav_help -> {
                        WebBrowserActivity.launcher.start(
                            "Help",
                            "file:///android_asset/faq.html"
                        )
                    }

                    R.id.nav_terms_service -> {
                        WebBrowserActivity.launcher.start(
                            "Terms of service",
                            "file:///android_asset/ts.html"
                        )
                    }

                    R.id.nav_privacy_policy -> {
                        WebBrowserActivity.launcher.start(
                            "Privacy policy",
                            "file:///android_asset/pp.html"
                        )
                    }

                    R.id.nav_feedback,
                    R.id.nav_contact -> {
                        VPNApplication.companion.sendFeedbackEmail()
                    }

                    R.id.nav_rate -> {
                        VPNApplication.companion.openRateOnStore()
                    }

                    R.id.nav_share -> {
                        // Sends a plain-text store link built from packageName through a chooser,
                        // so any app that accepts text/plain can receive it.
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(
                            Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=$packageName"
                        )
                        intent.type = "text/plain"
                        startActivity(
                            Intent.createChooser(
                                intent,
                                resources.getText(R.string.share_this_app)
                            )
                        )
                    }
                }

                return true
            }
        })
    }

    /**
     * Runs on each resume. It drops the observers of the previous main-banner LiveData before
     * fetching a new one, so repeated resumes do not stack observers that all draw into the same
     * container.
     */
    private fun observeAds() {
        mainBanners?.removeObservers(this)
        mainBanners = viewModel.observeBannerAds("main")
        mainBanners!!
            .observe(this, object : Observer<List<AdData>> {
                override fun onChanged(ads: List<AdData>) {
                    val container = findViewById<FrameLayout>(ViewIds.layout_ad_container)

                    // When showAdCards returns false the list goes to preload; otherwise it goes
                    // to preloadSilently.
                    if (!AdCardHelper.INSTANCE.showAdCards(container, ads)) {
                        AdCenter.preload(ads)
                    } else {
                        AdCenter.preloadSilently(ads)
                    }
                }
            })
    }

    /**
     * Decides which server to show. In auto-select mode it watches the optimal server for the
     * current server type and calls updateServerInfo on each emission. Otherwise it looks up the
     * host saved in AppPreferences and shows that server, or clears the name when no host is saved
     * or none matches. Any earlier watch is removed first, so switching to manual mode stops the
     * auto updates.
     */
    private fun loadServer() {
        optimalServer?.removeObservers(this)
        optimalServer = null
        if (AppPreferences.INSTANCE.isAutoSelect()) {
            optimalServer = viewModel.observeServer(DataCenter.instance.getServerType())
            optimalServer!!
                .observe(this, object : Observer<Server?> {
                    override fun onChanged(server: Server?) {
                        updateServerInfo(server)
                    }
                })
        } else {
            var server: Server? = null

            val host = AppPreferences.INSTANCE.getCurrentServerHost()

            if (host != null) {
                server = viewModel.findServerByHost(host)
            }

            updateServerInfo(server)
        }
    }

    /**
     * Handles only event 69, the one onCreate registers. A non-null AdData that is a banner whose
     * place equals "main" is drawn into the ad container; a null place fails the == true check.
     * Exceptions are printed and dropped.
     */
    override fun onEvent(what: Int, obj: Any?) {
        if (what == 69) {
            if (obj == null) {
                return
            }

            try {
                if (obj is AdData) {
                    if (obj.isBanner && obj.getPlace()?.equals("main") == true) {
                        val container = findViewById<FrameLayout>(ViewIds.layout_ad_container)
                        AdCardHelper.INSTANCE.showAdCard(container, obj)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Request 888 is the server list started in onClick. With RESULT_OK and data, a missing "auto"
     * extra counts as true. Auto mode picks a server through findServer; manual mode takes the
     * "server" extra and saves its host. loadServer then sets selectedServer again, so in manual
     * mode the saved host decides which server ends up shown. If the extra is null, the old saved
     * host is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 888) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val autoSelect = data.getBooleanExtra("auto", true)
                    AppPreferences.INSTANCE.setAutoSelect(autoSelect)

                    if (autoSelect) {
                        selectedServer =
                            viewModel.findServer(DataCenter.instance.getServerType())
                    } else {
                        selectedServer = data.getParcelableExtra<Parcelable>("server") as? Server

                        if (selectedServer != null) {
                            AppPreferences.INSTANCE.setCurrentServerHost(selectedServer!!.getHost())
                        }
                    }

                    loadServer()
                }
            }
            return
        }

        // Any other request code with RESULT_OK connects the currently selected server, and a null
        // server is skipped.
        if (resultCode == Activity.RESULT_OK && selectedServer != null) {
            VpnManager.INSTANCE.connect(selectedServer!!)
        }
    }

    /**
     * Compares the clicked view by identity with the four views it looks up on each call; only
     * these four are registered with this listener in onCreate.
     */
    override fun onClick(view: View) {
        val btnChange = findViewById<Button>(ViewIds.btn_change_server)
        val btnApp = findViewById<Button>(ViewIds.btn_app)
        val btnMyIp = findViewById<TextView>(ViewIds.btn_my_ip)
        val btnCheckNetwork = findViewById<TextView>(ViewIds.btn_check_network)

        if (view === btnChange) {
            val intent = Intent(this@MainActivity, ServerListActivity::class.java)
            intent.putExtra("auto", AppPreferences.INSTANCE.isAutoSelect())
            if (selectedServer != null) {
                intent.putExtra("server", selectedServer)
            }
            // The result comes back in onActivityResult under request code 888, with the current
            // auto flag and server passed in.
            startActivityForResult(intent, 888)
        } else if (view === btnApp) {
            startActivity(Intent(this@MainActivity, ProxyAppActivity::class.java))
        } else if (view === btnMyIp) {
            // The lookup runs on a background thread, and the dialog is built on the UI thread.
            // Any failure, including a missing child in the reply, is caught and no dialog
            // appears.
            thread {
                try {
                    val info = DataCenter.instance.lookupIp(null)
                    if (info != null) {
                        // Takes the children of the first child of the first child of the reply
                        // and reads fields by position: 0 is the ip, 2 the isp, 3 the city and 5
                        // the country.
                        val result = info.getChildren()[0].getChildren()[0].getChildren()

                        runOnUiThread {
                            try {
                                AlertDialog.Builder(this, R.style.DialogTheme)
                                    .setMessage(
                                        "ip: ${result[0].getValue()}\n" +
                                                "isp: ${result[2].getValue()}\n" +
                                                "country: ${result[5].getValue()}\n" +
                                                "city: ${result[3].getValue()}"
                                    )
                                    .setPositiveButton("close", CloseIpInfoListener)
                                    .create().show()
                            } catch (ex: Exception) {
                            }
                        }
                    }
                } catch (ex: Exception) {
                }
            }
        } else if (view === btnCheckNetwork) {
            // With no selected server the click does nothing. When connected, the message reports
            // the server's getTimeOut value as the ping in ms.
            val server = selectedServer ?: return
            AlertDialog.Builder(this, R.style.DialogTheme)
                .setMessage(
                    if (VpnManager.INSTANCE.isConnected()) {
                        "Network connected! \n ping ${server.getTimeOut()} ms"
                    } else {
                        "Please connect vpn"
                    }
                )
                .setPositiveButton("close", CloseNetworkListener)
                .create().show()
        }
    }

    private object CloseIpInfoListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private object CloseNetworkListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Starts watching disconnect ads, marks the on button selected, records the connect time and
     * increments the connect counter. The rate dialog appears only on the connection that brings
     * the counter to exactly 9, not on later ones.
     */
    override fun onConnected() {
        Logger.debug("ESA", "连接成功")
        observeDisconnect()
        val btnOff = findViewById<Button>(ViewIds.btn_off)
        val btnOn = findViewById<Button>(ViewIds.btn_on)
        switchSelection(btnOn, btnOff)
        AppPreferences.INSTANCE.recordConnectedTime()
        AppPreferences.INSTANCE.incrementConnectedCount()

        if (AppPreferences.INSTANCE.getConnectedCount() == 9) {
            val builder = AlertDialog.Builder(this, R.style.DialogTheme)
                .setTitle("Rate us")

            builder.setView(R.layout.dialog_rate)
            builder.setPositiveButton("Rate Now", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    VPNApplication.companion.openRateOnStore()
                }
            })
            builder.setNegativeButton("Later", LaterListener)
            builder.create().show()
        }
    }

    private object LaterListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * The layout must be set before any findViewById below. The toolbar's top padding grows by the
     * status bar height, so its content sits below the status bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main_old)
        val toggle = ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(ViewIds.drawer),
            findViewById<Toolbar>(ViewIds.toolbar),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(ViewIds.drawer).addDrawerListener(toggle)
        toggle.syncState()
        findViewById<Toolbar>(ViewIds.toolbar).setPadding(
            findViewById<Toolbar>(ViewIds.toolbar).paddingLeft,
            findViewById<Toolbar>(ViewIds.toolbar).paddingTop + StatusBar.getStatusBarHeight(this),
            findViewById<Toolbar>(ViewIds.toolbar).paddingRight,
            findViewById<Toolbar>(ViewIds.toolbar).paddingBottom
        )
        setupNavigation()

        val startAds = viewModel.getInterstitialAds("start")

        if (startAds != null) {
            AdCenter.hasAnyCachedAd(startAds)
        }

        VpnManager.INSTANCE.setListener(this)
        EventBus.getInstance().register(this, 69)

        findViewById<Button>(ViewIds.btn_change_server).setOnClickListener(this)
        findViewById<Button>(ViewIds.btn_app).setOnClickListener(this)
        findViewById<TextView>(ViewIds.btn_my_ip).setOnClickListener(this)
        findViewById<TextView>(ViewIds.btn_check_network).setOnClickListener(this)

        // The first on/off marker comes from VpnManager, so a connection that is already up shows
        // as on when the activity is created.
        if (VpnManager.INSTANCE.isConnected()) {
            val btnOff = findViewById<Button>(ViewIds.btn_off)
            val btnOn = findViewById<Button>(ViewIds.btn_on)
            switchSelection(btnOn, btnOff)
        } else {
            val btnOff = findViewById<Button>(ViewIds.btn_off)
            val btnOn = findViewById<Button>(ViewIds.btn_on)

            switchSelection(btnOff, btnOn)
        }

        val btnOff = findViewById<Button>(ViewIds.btn_off)
        val btnOn = findViewById<Button>(ViewIds.btn_on)
        btnOff.setOnClickListener(powerClickListener)
        btnOn.setOnClickListener(powerClickListener)

        // Marks the button that matches the current server type: TYPE_WG marks btn_quick, and any
        // other type marks btn_stable.
        val serverType = DataCenter.instance.getServerType()

        val btnQuick: Button
        val btnStable: Button

        if (serverType == Server.TYPE_WG) {
            btnQuick = findViewById<Button>(ViewIds.btn_quick)
            btnStable = findViewById<Button>(ViewIds.btn_stable)
        } else {
            btnQuick = findViewById<Button>(ViewIds.btn_stable)
            btnStable = findViewById<Button>(ViewIds.btn_quick)
        }

        switchSelection(btnQuick, btnStable)
        // Ignored when quick is already selected. Otherwise it shows a loading dialog, asks the
        // view model to switch to TYPE_WG and marks quick selected at once. When the returned
        // LiveData emits, the dialog closes and loadServer reloads the server for the new type.
        findViewById<Button>(ViewIds.btn_quick).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (this@MainActivity.isSelected(view)) {
                    return
                }

                connectDialog?.dismiss()
                connectDialog = LoadingDialog(this@MainActivity)
                connectDialog?.show()

                viewModel.selectServer(Server.TYPE_WG).observe(
                    this@MainActivity, object : Observer<Boolean> {
                        override fun onChanged(done: Boolean?) {
                            connectDialog?.dismiss()
                            loadServer()
                        }
                    })

                val btnQuick = this@MainActivity.findViewById<Button>(ViewIds.btn_quick)
                val btnStable = this@MainActivity.findViewById<Button>(ViewIds.btn_stable)

                switchSelection(btnQuick, btnStable)
            }
        })
        // Works like the quick button but switches to TYPE_IK and marks stable selected.
        findViewById<Button>(ViewIds.btn_stable).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (this@MainActivity.isSelected(view)) {
                    return
                }

                connectDialog?.dismiss()
                connectDialog = LoadingDialog(this@MainActivity)
                connectDialog?.show()

                viewModel.selectServer(Server.TYPE_IK).observe(
                    this@MainActivity, object : Observer<Boolean> {
                        override fun onChanged(done: Boolean?) {
                            connectDialog?.dismiss()
                            loadServer()
                        }
                    })

                val btnStable = this@MainActivity.findViewById<Button>(ViewIds.btn_stable)
                val btnQuick = this@MainActivity.findViewById<Button>(ViewIds.btn_quick)

                switchSelection(btnStable, btnQuick)
            }
        })

        // Chooses the first server to show once the views and listeners are in place. The version
        // label then comes from the header view of the drawer.
        loadServer()

        val version = findViewById<NavigationView>(ViewIds.nav_view)
            .getHeaderView(0)
            .findViewById<TextView>(R.id.tv_version)
        version.text = "version: ${AppUtils.getVersionName()}"
        observeConnect()
    }

    /**
     * Undoes the listener and event registrations made in onCreate and stops traffic reporting.
     * The VPN connection itself is not closed here.
     */
    override fun onDestroy() {
        TrafficReporter.INSTANCE.stopReporting()
        VpnManager.INSTANCE.clearListener()
        EventBus.getInstance().unregister(this, 69)
        super.onDestroy()
    }

    /**
     * Marks off selected and stops traffic reporting; the connect and fail counters are left
     * unchanged.
     */
    override fun onDisconnect() {
        Logger.warn("ESA", "连接断开")
        val btnOff = findViewById<Button>(ViewIds.btn_off)
        val btnOn = findViewById<Button>(ViewIds.btn_on)
        switchSelection(btnOff, btnOn)

        TrafficReporter.INSTANCE.stopReporting()
    }

    @SuppressLint("SetTextI18n")
    override fun onFailed() {
        Logger.error("ESA", "连接错误")
        val btnOff = findViewById<Button>(ViewIds.btn_off)
        val btnOn = findViewById<Button>(ViewIds.btn_on)
        switchSelection(btnOff, btnOn)

        AppPreferences.INSTANCE.incrementConnectedFailCount()
        val count = AppPreferences.INSTANCE.getConnectedFailCount()

        if (count > 0 && count % 3 == 0) {
            try {
                if (!this@MainActivity.isFinishing) {
                    AlertDialog.Builder(this, R.style.DialogTheme)
                        .setTitle("Tips")
                        .setMessage("Can not connect? please try the following:\n\n* Make sure your network is working.\n\n* Switch to another VPN location.\n\n* Try to use a different VPN protocol.\n\nIf the error persists, please feedback to us in the setting, our support team will be happy to assist you")
                        .setPositiveButton("OK", CloseTipsListener)
                        .create().show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            Toast.makeText(
                this,
                "Super VPN: Connect failed, please try again!",
                Toast.LENGTH_LONG
            ).show()
        }

        TrafficReporter.INSTANCE.stopReporting()
    }

    private object CloseTipsListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Renews the main-banner watch on every resume; observeAds removes the previous one first.
     */
    override fun onResume() {
        super.onResume()
        observeAds()
    }
}
