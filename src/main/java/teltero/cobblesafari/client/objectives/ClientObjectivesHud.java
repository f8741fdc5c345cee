package teltero.cobblesafari.client.objectives;

import teltero.cobblesafari.network.ObjectivesHudSyncPayload;

public final class ClientObjectivesHud {
    public static ObjectivesHudSyncPayload current = ObjectivesHudSyncPayload.hidden();

    private ClientObjectivesHud() {
    }
}
