package model;

import java.net.URL;

import javax.swing.ImageIcon;

/* The images shown by the views, from images/ on the classpath */
public class ImageResource {

	private static ImageResource m_Instance = null;

	private ImageResource() {
	}

	public static synchronized ImageResource getInstance() {
		if (m_Instance == null) {
			m_Instance = new ImageResource();
		}
		return m_Instance;
	}

	/* An empty icon where there is no such image */
	public ImageIcon loadImageIcon(String name) {
		URL url = getClass().getResource("/images/" + name);
		if (url == null) {
			return new ImageIcon();
		}
		return new ImageIcon(url);
	}
}
