/*
 * Stand-in for the BD terminal's framework class android.location.BDEventListener, which no registry serves:
 * only what this library calls.
 */
package android.location;

public interface BDEventListener {

    interface BDLocationListener extends BDEventListener {
        void onLocationChange(BDLocation location);
    }

    interface BDFKIListener extends BDEventListener {
        void onCmd(String cmdName, boolean success);

        void onTime(int waitTime);

        void onSystemLauncher();

        void onPower();

        void onSilence();
    }

    interface LocalInfoListener extends BDEventListener {
        void onCardInfo(CardInfo cardInfo);
    }

    interface ManagerInfoListener extends BDEventListener {
        void onManagerInfo(String manager);
    }

    interface BDBeamStatusListener extends BDEventListener {
        void onBeamStatus(BDBeam beam);
    }

    interface BDLocReportListener extends BDEventListener {
        void onLocReport(BDLocationReport report);
    }

    interface VersionListener extends BDEventListener {
    }

    interface BDKLTListener extends BDEventListener {
    }

    interface ZhiHuiListener extends BDEventListener {
    }

    interface OutputTimeListener extends BDEventListener {
    }

    interface ZeroInfoListener extends BDEventListener {
    }

    interface AutoDestroyListener extends BDEventListener {
    }
}
