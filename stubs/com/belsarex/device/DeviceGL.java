// Stand-in for the device's OpenGL ES 1 context, through which the host draws the renderers'
// frames: no pixels are drawn; texture names are handed out as a real context would, each distinct.
package com.belsarex.device;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class DeviceGL {
    private DeviceGL() {
    }

    public static GL10 create() {
        final int[] lastName = {0};
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        int n = (Integer) args[0];
                        for (int i = 0; i < n; i++) {
                            if (args[1] instanceof IntBuffer) {
                                ((IntBuffer) args[1]).put(++lastName[0]);
                            } else {
                                ((int[]) args[1])[(Integer) args[2] + i] = ++lastName[0];
                            }
                        }
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) {
                        return 0;
                    } else if (type == boolean.class) {
                        return false;
                    } else if (type == String.class) {
                        return "";
                    }
                    return null;
                });
    }
}
