package hr.fer.project.robby.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import hr.fer.project.robby.game.Resources;
import hr.fer.project.robby.game.RobbyGame;
import hr.fer.project.robby.game.screens.simulation.RobotSelection;
import hr.fer.project.robby.game.screens.training.SelectAlgorithm;

/**
 * Main Menu for Robby AI. Enables choice of screens for the user to go to
 */
public class MainMenu extends ScreenAdapter {

	// Link to the {@link RobbyGame}
	private RobbyGame game;
	// The skin used for the layout
	private Skin skin;
	// The stage for the Main Menu
	private Stage stage;

	// Button that leads to SelectAlgorithm screen
	private TextButton trainButton;
	// Button that leads to RobotSelection screen
	private TextButton playButton;
	// Button that leads to Options screen
	private TextButton optionsButton;
	// Closes the game
	private TextButton exitButton;

	// Table that holds the layout
	private Table stageTable;

	/**
	 * Constructor
	 * 
	 * @param game
	 *            - link to the {@link RobbyGame}
	 */
	public MainMenu(RobbyGame game) {

		this.game = game;

		setStage();
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Delta is capped at 1/30 s, so a long frame advances actions by at most about 33 ms.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();

	}

	@Override
	public void dispose() {
		stage.dispose();
	}

	/**
	 * Set the stage for the Main Menu
	 */
	private void setStage() {

		stage = new Stage();
		// This stage takes over all input. Any previously shown screen's stage stops receiving
		// events.
		Gdx.input.setInputProcessor(stage);

		// The skin must exist before the layout uses it.
		createSkin();
		createLayout();

		// This must run after createLayout, because the buttons are created there and are null
		// before it.
		bindActions();

	}

	/**
	 * Create the skin for the layout
	 */
	private void createSkin() {
		skin = Resources.get().getSkin();
	}

	/**
	 * Create the layout for the Main Menu
	 */
	private void createLayout() {

		stageTable = new Table();
		stageTable.setFillParent(true);
		stage.addActor(stageTable);

		Label title = new Label("Robby AI", skin, "title");
		title.setAlignment(Align.center);
		// The title row is at least 1280 wide and 100 high and fills its cell.
		stageTable.add(title).minSize(1280, 100).fill();
		stageTable.row();

		trainButton = new TextButton("Train Robot", skin);
		stageTable.add(trainButton).minWidth(250);
		stageTable.row();

		playButton = new TextButton("Run Simulation", skin);
		// The 35-unit bottom padding separates the simulation button from Options.
		stageTable.add(playButton).minWidth(250).pad(0, 0, 35, 0);
		stageTable.row();

		optionsButton = new TextButton("Options", skin);
		stageTable.add(optionsButton).minWidth(250);
		stageTable.row();

		exitButton = new TextButton("Exit", skin);
		stageTable.add(exitButton).minWidth(250);

	}

	/**
	 * Bind button listeners to their actions
	 */
	private void bindActions() {

		trainButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Each click builds a new screen instance.
				game.setScreen(new SelectAlgorithm(game));
			}
		});

		exitButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Requests application shutdown; it is not an immediate stop.
				Gdx.app.exit();
			}
		});

		playButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setScreen(new RobotSelection(game));

			}
		});

		optionsButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setScreen(new Options(game));

			}
		});

	}

}
