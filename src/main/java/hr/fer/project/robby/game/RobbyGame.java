package hr.fer.project.robby.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

import hr.fer.project.robby.game.screens.MainMenu;

/**
 * The game: starts at the main menu, from which the screens lead on.
 */
public class RobbyGame extends Game {

	@Override
	public void create() {
		setScreen(new MainMenu(this));
	}

	/** Each screen is made anew when it is shown, so the one left is disposed. */
	@Override
	public void setScreen(Screen screen) {
		// Taken before the switch: super.setScreen hides the old screen, and only after that is it
		// disposed.
		Screen old = getScreen();
		super.setScreen(screen);
		if (old != null) {
			old.dispose();
		}
	}

}
