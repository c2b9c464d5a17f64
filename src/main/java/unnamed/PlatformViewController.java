/*
 * Holds the bookkeeping for platform views: registered views and types, pending events, and the
 * accessibility bridge. The constructor makes sure the process-wide SharedState exists. The
 * accessibility delegate methods only set or clear the bridge held in BridgeHolder.
 */
package unnamed;

import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceControl;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.AccessibilityBridge;

import java.util.ArrayList;
import java.util.HashSet;

public final class PlatformViewController implements AccessibilityViewDelegate {
    public FlutterJNI flutterJni = null;
    public ViewRegistry registry;
    public PlatformChannel channel;
    public TextureSource textures;
    public PluginHandler pluginHandler;
    public Surface surface = null;
    public SurfaceControl surfaceControl = null;
    public final HashSet pendingViews = new HashSet();
    public final ControllerCallback handler = new ControllerCallback(15, this);
    public final BridgeHolder renderer = new BridgeHolder();
    public final SparseArray viewsById = new SparseArray();
    public final SparseArray viewTypes = new SparseArray();
    public final ArrayList pendingEvents = new ArrayList();
    public final ArrayList disposedViews = new ArrayList();

    public PlatformViewController() {
        // Only the first controller creates SharedState; later controllers reuse the existing
        // instance.
        if (SharedState.instance == null) {
            SharedState.instance = new SharedState(26);
        }
    }

    @Override
    public final void attachView(AccessibilityBridge bridge) {
        this.renderer.bridge = bridge;
    }

    @Override
    public final boolean isRetained(int viewId) {
        // Reports every view id as not retained.
        return false;
    }

    @Override
    public final void onViewDisposed(int viewId) {
        // An id unknown to viewsById is ignored, while a registered one is reported through
        // Logger.unexpected.
        Object view = this.viewsById.get(viewId);
        if (view == null) {
            return;
        }
        Logger.unexpected();
    }

    @Override
    public final void detachView() {
        BridgeHolder holder = this.renderer;
        holder.bridge = null;
    }
}
