/*
 * Starts the game in a desktop window. It builds an LWJGL configuration for a 1280x720 windowed
 * app and passes it, with a new RobbyGame, to LwjglApplication.
 */
package hr.fer.project.robby.game.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import hr.fer.project.robby.game.RobbyGame;

public class DesktopLauncher {

	public static void main(String[] arg) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Robby Game - v1.0.0";
		config.width = 1280;
		config.height = 720;
		config.forceExit = false;
		config.fullscreen = false;
		
		new LwjglApplication(new RobbyGame(), config);
	}
	
}
