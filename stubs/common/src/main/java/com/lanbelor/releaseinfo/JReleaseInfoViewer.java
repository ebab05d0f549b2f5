/*
 * Stand-in for the maker's release-info viewer (not available): shows the values of a
 * ReleaseInfo class as text or in a Swing window.
 */
package com.lanbelor.releaseinfo;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class JReleaseInfoViewer {

    private final Class<? extends ReleaseInfo> infoClass;

    public JReleaseInfoViewer(Class<? extends ReleaseInfo> infoClass) {
        this.infoClass = infoClass;
    }

    /** Every getter of the ReleaseInfo, by name without "get", in declaration order. */
    Map<String, Object> values() throws Exception {
        ReleaseInfo info = infoClass.getDeclaredConstructor().newInstance();
        Map<String, Object> values = new LinkedHashMap<>();
        for (Method method : ReleaseInfo.class.getDeclaredMethods()) {
            if (method.getName().startsWith("get") && method.getParameterCount() == 0) {
                values.put(method.getName().substring(3), method.invoke(info));
            }
        }
        return values;
    }

    public void showText() throws Exception {
        for (Map.Entry<String, Object> entry : values().entrySet()) {
            System.out.println(entry.getKey() + ": " + entry.getValue());
        }
    }

    public void showInfo() throws Exception {
        if (GraphicsEnvironment.isHeadless()) {
            showText();
            return;
        }
        Map<String, Object> values = values();
        Object[][] rows = new Object[values.size()][];
        int i = 0;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            rows[i++] = new Object[] {entry.getKey(), entry.getValue()};
        }
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Release info: " + infoClass.getName());
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.add(new JScrollPane(new JTable(rows, new Object[] {"Property", "Value"})));
            frame.setSize(480, 280);
            frame.setVisible(true);
        });
    }
}
