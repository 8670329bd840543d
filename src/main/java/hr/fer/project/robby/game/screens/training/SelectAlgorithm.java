/*
 * Shows a menu of learning algorithms and opens a training screen for the one the user picks. The
 * constructor builds the stage, takes input, lays out a title bar with a back button to the main
 * menu and a column of algorithm buttons, and then binds their listeners. Four of the buttons open
 * an EvoScreen with a different evolutionary or neural trainer, and the Q-learning button opens an
 * RLScreen. Each click creates a new trainer instance.
 */
package hr.fer.project.robby.game.screens.training;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL30;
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
import hr.fer.project.robby.game.screens.MainMenu;
import hr.fer.project.robby.impl.ffann.FFANNTrainer;
import hr.fer.project.robby.impl.ga.GATrainer;
import hr.fer.project.robby.impl.gp.GPTrainer;
import hr.fer.project.robby.impl.rl.RLTrainer;
import hr.fer.project.robby.impl.rnn.RNNTrainer;

/**
 * A list of all available algorithms.
 */
public class SelectAlgorithm extends ScreenAdapter {

	/**
	 * Kept so the listeners can switch screens.
	 */
	private RobbyGame game;
	private Skin skin;
	private Stage stage;

	private TextButton gaButton;
	private TextButton ffannButton;
	private TextButton rnnButton;
	private TextButton gpButton;
	private TextButton rlButton;

	/**
	 * Constructor.
	 * 
	 * @param game
	 *            Game.
	 */
	public SelectAlgorithm(RobbyGame game) {
		this.game = game;
		setStage();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

		// The delta is capped at 1/30 s so that long frames don't advance actors too far.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
	}

	@Override
	public void dispose() {
		// Frees the stage's resources; the skin comes from Resources and is not disposed here.
		stage.dispose();
	}

	/**
	 * Initialize stage.
	 */
	private void setStage() {
		stage = new Stage();
		// Input goes to this stage from construction onward, since each screen claims it in its
		// constructor.
		Gdx.input.setInputProcessor(stage);
		// The skin must be loaded before layout, and the buttons must exist before bindActions
		// adds listeners.
		createSkin();
		createLayout();
		bindActions();

	}

	/**
	 * Create skin.
	 */
	private void createSkin() {
		skin = Resources.get().getSkin();
	}

	/**
	 * Layout UI elements.
	 */
	private void createLayout() {

		Table topBarTable = new Table();
		Table listTable = new Table();

		topBarTable.setFillParent(true);
		listTable.setFillParent(true);

		// Pins the title bar to the top, 20 px below the edge.
		topBarTable.align(Align.top).setPosition(0, -20);
		// Add tables to stage
		stage.addActor(topBarTable);
		// With no alignment set, the button list is centred on screen by the table's default
		// alignment.
		stage.addActor(listTable);

		// Title
		Label title = new Label("Select learning algorithm:", skin, "sub-title");
		title.setAlignment(Align.topLeft);
		topBarTable.add(title).minWidth(640);
		// Back button
		TextButton backButton = new TextButton("back", skin, "big-button");
		// Returns to a newly built main menu.
		backButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setScreen(new MainMenu(game));
			}
		});
		topBarTable.add(backButton).pad(0, 540, 0, 0);

		topBarTable.row();

		// Resources.get().getSkin() is the same source as the skin field.
		gaButton = new TextButton("Genetic Algorithm", Resources.get().getSkin());
		// The minimum width keeps every button in the column the same width.
		listTable.add(gaButton).minWidth(250);

		listTable.row();

		ffannButton = new TextButton("Feed Forward Neural Network", Resources.get().getSkin());
		listTable.add(ffannButton).minWidth(250);

		listTable.row();

		rnnButton = new TextButton("Elman Neural Netowork", Resources.get().getSkin());
		listTable.add(rnnButton).minWidth(250);

		listTable.row();

		gpButton = new TextButton("Genetic Programming", Resources.get().getSkin());
		listTable.add(gpButton).minWidth(250);

		listTable.row();

		rlButton = new TextButton("Q-Learning", Resources.get().getSkin());
		listTable.add(rlButton).minWidth(250);

		listTable.row();

	}

	/**
	 * Bind actions.
	 */
	private void bindActions() {

		// Each listener builds a new trainer, so settings from an earlier visit start over.
		gaButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setScreen(new EvoScreen(game, new GATrainer()));
			}
		});

		ffannButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setScreen(new EvoScreen(game, new FFANNTrainer()));
			}
		});

		rnnButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setScreen(new EvoScreen(game, new RNNTrainer()));
			}
		});

		gpButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.setScreen(new EvoScreen(game, new GPTrainer()));
			}
		});

		rlButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Reinforcement learning has its own screen, unlike the EvoScreen used above.
				game.setScreen(new RLScreen(game, new RLTrainer()));
			}
		});

	}
}
