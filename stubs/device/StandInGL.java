/*
 * Stand-in for the device's OpenGL ES 1.x (javax.microedition.khronos.opengles.GL10 and GL11): no
 * drawing. Every call does nothing, but glGenTextures and glGenBuffers hand out fresh ids and
 * glGetString answers a non-null text, as the renderer asks of a real device.
 */
package device;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class StandInGL {
    private StandInGL() {
    }

    public static GL10 create() {
        AtomicInteger lastId = new AtomicInteger();
        return (GL10) Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[] {GL11.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("glGetString")) {
                        // Every query name gets this text; a device answers vendor, renderer,
                        // version and extensions apart.
                        return "stand-in OpenGL ES-CM 1.1";
                    }
                    if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
                        int n = (Integer) args[0];
                        for (int i = 0; i < n; i++) {
                            if (args[1] instanceof int[]) {
                                ((int[]) args[1])[(Integer) args[2] + i] = lastId.incrementAndGet();
                            } else {
                                ((IntBuffer) args[1]).put(lastId.incrementAndGet());
                            }
                        }
                        return null;
                    }
                    if (name.equals("toString")) {
                        return "StandInGL";
                    }
                    if (name.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    if (name.equals("equals")) {
                        return proxy == args[0];
                    }
                    Class<?> type = method.getReturnType();
                    // Other calls return false, 0 or null and fill no output, where a device
                    // reports real state.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                });
    }
}
