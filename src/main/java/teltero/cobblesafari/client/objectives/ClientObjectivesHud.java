package teltero.cobblesafari.client.objectives;

import teltero.cobblesafari.network.ObjectivesHudSyncPayload;

/** The objectives HUD state the client last received from the server. */
public final class ClientObjectivesHud {
    public static ObjectivesHudSyncPayload current = ObjectivesHudSyncPayload.hidden();

    private ClientObjectivesHud() {
    }
}
