/*
 * Supplies the warp ride's tunable numbers as one shared, lazily loaded instance. get() reads
 * ultra_warp_ride.json on its first call and returns that cached object afterwards.
 */
package teltero.cobblesafari.config;

/** The warp ride's settings: these defaults, or config/cobblesafari/ultra_warp_ride.json when it is there. */
public class UltraWarpRideConfig {
    /**
     * Null until the first get(). After that the file is not read again for the rest of the run.
     */
    private static UltraWarpRideConfig instance;

    /** Light years per second at energy 0 and at energy 100. */
    public double minSpeed = 20;
    /**
     * Gson fills these public fields by name into an object made by the no-argument constructor,
     * so any field missing from the JSON keeps the value given here.
     */
    public double maxSpeed = 60;
    public double waveSpacingLy = 40;
    public double visibleDepthLy = 400;
    public int ringCount = 10;
    public double projectionK = 60;
    public double startEnergy = 50;
    public int inputCooldownMs = 150;
    public int jumpTransitMs = 400;
    public double ringFourRadius = 220;
    public double fifthPlaneDepth = -40;
    public double flyPastMaxScale = 3;
    public int starCount = 300;
    public int virtualCanvasWidth = 1920;
    public int virtualCanvasHeight = 1080;
    public int lagBudgetTicks = 10;
    public int laneRotationMs = 120;
    public int portalHoldWaves = 2;
    public double driftSeconds = 3;
    public double warpAnimSeconds = 4;
    public double fadeToBlackSeconds = 1.5;
    public double steeringBase = 1;
    public double steeringPerEnergy = 0.01;
    public int introTicks = 60;
    public int introLaunchTick = 40;
    public int tutorialWatchdogSeconds = 300;
    public int sessionWatchdogSeconds = 60;

    /**
     * Returns the same object to every caller, so changing a field changes it for all of them.
     */
    public static synchronized UltraWarpRideConfig get() {
        if (instance == null) {
            instance = ConfigFiles.read("ultra_warp_ride.json", UltraWarpRideConfig.class, new UltraWarpRideConfig());
        }
        return instance;
    }
}
