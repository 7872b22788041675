package com.quarelia.sdk;

import java.util.ArrayList;

import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.friends.FriendsManager;
import com.quarelia.sdk.graph.GraphManager;
import com.quarelia.sdk.graph.NoEntryZones;
import com.quarelia.sdk.graph.NoEntryZonesLoader;
import com.quarelia.sdk.poi.PoiManager;
import com.quarelia.sdk.quest.QuestManager;
import com.quarelia.sdk.tile.TileCache;

final class SdkInitTask implements Runnable {
    final SdkInstance owner;

    SdkInitTask(SdkInstance instance) {
        this.owner = instance;
    }

    @Override
    public final void run() {
        // A server status other than 0 and 3 (old version, may continue) is broadcast and stops
        // setup, leaving all later managers null.
        int status = ServerStatus.fetchStatus(this.owner.settings);

        if (status != 0 && status != 3) {
            this.owner.notifyStatus(status);
            return;
        }

        SdkInstance owner = this.owner;
        // apiManager must exist before the auth manager, configuration request and zone loader receive
        // it.
        owner.apiManager = new NavinApiManager(owner.authManager, owner.settings);

        AuthManager authManager = this.owner.authManager;
        authManager.apiManager = this.owner.apiManager;

        new Thread(new RefreshRunnable(authManager)).start();

        // Fetched before the collector is built: its pending uploads read the config's flag.
        new ConfigDownloadTask(this.owner.apiManager).run();

        if (this.owner.config.questsEnabled) {
            this.owner.questManager = new QuestManager();
        }

        if (this.owner.config.collectorEnabled) {
            this.owner.collector = new DataCollector(this.owner.appContext, this.owner.settings);
        }

        // Built after the quest and collector managers, which it takes; either may be null when
        // disabled.
        if (this.owner.config.poiEnabled) {
            this.owner.poiManager = new PoiManager(this.owner.appContext, this.owner.collector, this.owner.questManager);
        }

        if (this.owner.config.friendsEnabled) {
            this.owner.friendsManager = new FriendsManager(this.owner.appContext);
        }

        if (this.owner.config.dataStoreEnabled) {
            this.owner.dataStore = new TileCache(this.owner.appContext);
        }

        NavinApiManager apiManager = this.owner.apiManager;
        // Reset before the loader thread starts, so it fills a fresh list.
        NoEntryZones.entries = new ArrayList<>();
        new Thread(new NoEntryZonesLoader(apiManager)).start();

        this.owner.graph = new GraphManager();

        // The status goes out only after every manager is assigned; the basic voice prompts are
        // downloaded last, once the API manager exists.
        this.owner.notifyStatus(status);
        this.owner.directionsManager.stateStore.cache.downloadBasicPrompts();
    }
}
