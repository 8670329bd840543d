package hr.fer.project.robby.game;

import com.badlogic.gdx.Game;

import hr.fer.project.robby.game.screens.MainMenu;

/**
 * The game: starts at the main menu, from which the screens lead on.
 */
public class RobbyGame extends Game {

	@Override
	public void create() {
		setScreen(new MainMenu(this));
	}

}
