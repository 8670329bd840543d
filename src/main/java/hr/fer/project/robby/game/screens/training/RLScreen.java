/*
 * Runs a reinforcement-learning training session from a libGDX screen. Sliders collect the
 * parameters, and startTraining copies them into the shared RLTrainer, launches an RLThread and
 * gives that thread to a new FitnessGraph. Each frame polls the thread to show its best robot's
 * fitness, detects a run that ended on its own, and sets slider and button visibility from
 * inTraining. Aborting only asks the trainer to stop and sets the thread's save flag, so the
 * thread may still be running afterwards. hide, dispose and the back button all abort without
 * saving.
 */
package hr.fer.project.robby.game.screens.training;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import hr.fer.project.robby.Simulator;
import hr.fer.project.robby.game.Resources;
import hr.fer.project.robby.game.RobbyGame;
import hr.fer.project.robby.game.objects.FitnessGraph;
import hr.fer.project.robby.game.objects.ParameterSlider;
import hr.fer.project.robby.impl.rl.RLTrainer;
import hr.fer.project.robby.model.robot.Robot;

/**
 * RL screen
 */
public class RLScreen extends ScreenAdapter {

	private RobbyGame game;
	/**
	 * Null until the first start; replaced on each new run, while the previous one is kept only so
	 * it can be joined.
	 */
	private RLThread thread;
	private RLTrainer trainer;
	private Skin skin;
	private Stage stage;
	private Table topBarTable;
	private Table slidersTable;
	private TextButton backButton;
	private TextButton trainButton;
	private TextButton bestButton;
	private FitnessGraph trainingGraph;
	private ParameterSlider episodesSlider;
	private ParameterSlider mapSetLifeSlider;
	private ParameterSlider numberOfMapsSlider;
	private ParameterSlider targetSlider;
	private Label currentBestTitle;
	private Label currentBestValue;
	/**
	 * UI mode flag: abortTraining clears it at once, so it can be false while the thread is still
	 * finishing an episode.
	 */
	private boolean inTraining;

	/**
	 * Constructor
	 * 
	 * @param game
	 *            Game.
	 * @param trainer
	 *            Trainer.
	 */
	public RLScreen(RobbyGame game, RLTrainer trainer) {
		this.game = game;
		this.trainer = trainer;
		setStage();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

		// Uses the global frame time capped at 1/30 s, so a 0.1 s stall advances actors by only
		// about 0.033 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();

		// Runs before the visibility updates below, so a run that ends is reflected in the same
		// frame.
		checkTrainingDone();
		checkTrainingPossible();

		// Saving only makes sense while a run is active.
		bestButton.setDisabled(!inTraining);
		episodesSlider.setVisible(!inTraining);
		mapSetLifeSlider.setVisible(!inTraining);
		numberOfMapsSlider.setVisible(!inTraining);
		targetSlider.setVisible(!inTraining);
		currentBestTitle.setVisible(inTraining);
		currentBestValue.setVisible(inTraining);

		if (inTraining) {
			// Read from the volatile field written by the training thread; it is null until the
			// trainer reports its first candidate.
			Robot best = thread.getCurrent();

			if (best != null) {
				// The cast truncates the fitness, e.g. 1234.9 is shown as 1234.
				currentBestValue.setText(String.valueOf((int) best.getFitness()));
				currentBestValue.setPosition(220, 450, Align.center);
			}

		}

	}

	/**
	 * Check if all parameters are set correctly and if training can be started.
	 */
	private void checkTrainingPossible() {
		// A single invalid slider is enough to block starting a run.
		if (episodesSlider.isInvalid() || mapSetLifeSlider.isInvalid() ||numberOfMapsSlider.isInvalid() ||targetSlider.isInvalid()) {
			trainButton.setDisabled(true);
		} else {
			trainButton.setDisabled(false);
		}
	}

	/**
	 * Check if simulation is done and change state accordingly.
	 */
	private void checkTrainingDone() {
		// An aborted run has already cleared inTraining, so only a run that finishes by itself is
		// handled here.
		if (thread != null && !thread.isAlive() && inTraining) {
			trainButton.getLabel().setText("Start training");
			inTraining = false;
			switchSliders();
		}
	}

	@Override
	public void hide() {
		// Leaving the screen stops any run without saving a robot.
		abortTraining(false);
	}

	/**
	 * Starts training.
	 */
	public void startTraining() {
		// Slider values are truncated to int for the count parameters; the target stays a double.
		trainer.setNumberOfEpisodes((int) episodesSlider.getValue());
		trainer.setMapSetLife((int) mapSetLifeSlider.getValue());
		trainer.setEvaluationSetSize((int) numberOfMapsSlider.getValue());
		trainer.setTarget(targetSlider.getValue());
		// an aborted training runs to the end of its episode: let it finish first
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException ignored) {
			}
		}
		// Clears the stop request that an earlier abortTraining left on the trainer, which every
		// run shares.
		trainer.setStop(false);
		trainer.setSave(false);

		thread = new RLThread(trainer);
		// A daemon thread does not keep the JVM alive if the application exits during training.
		thread.setDaemon(true);

		thread.start();

		// Drops the previous run's graph from the stage before a new one is added.
		if (trainingGraph != null) {
			trainingGraph.remove();
		}

		inTraining = true;

		// The x axis spans the chosen episode count, and the fitness ceiling matches the target
		// limit computed in layoutSliders.
		trainingGraph = new FitnessGraph(thread, "Generations", (int) episodesSlider.getValue(), "Fitness",
				Simulator.getInstance().getCans() * Simulator.getInstance().getReward() * 100.0, 10);
		trainingGraph.setPosition(450, 100);
		stage.addActor(trainingGraph);

		switchSliders();
	}

	/**
	 * Aborts training, and optionally saves the robot with best fitness.
	 * 
	 * @param save
	 *            Whether the robot should be saved.
	 */
	private void abortTraining(boolean save) {
		// Only signals the thread: it saves after trainer.train returns, if save is set.
		if (thread != null && inTraining) {
			thread.setSave(save);
			trainer.setStop(true);
		}

		if (trainingGraph != null) {
			trainingGraph.remove();
		}

		// Cleared without waiting for the thread; startTraining joins it before the next run.
		inTraining = false;

		// Called after every assignment of inTraining in this class.
		switchSliders();
	}

	@Override
	public void dispose() {
		abortTraining(false);
		stage.dispose();
	}

	/**
	 * Initialize stage.
	 */
	private void setStage() {

		stage = new Stage();
		// The stage takes input as soon as the screen is constructed, not when it is shown.
		Gdx.input.setInputProcessor(stage);
		// The skin must exist before layout, and the buttons must exist before bindActions adds
		// listeners.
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
		topBarTable = new Table();
		slidersTable = new Table();

		topBarTable.setFillParent(true);
		slidersTable.setFillParent(true);

		topBarTable.align(Align.top).setPosition(0, -20);
		// Offsets the full-screen table 400 px left and 80 px down to leave room for the graph on
		// the right.
		slidersTable.align(Align.top | Align.center).setPosition(-400, -80);

		stage.addActor(topBarTable);
		stage.addActor(slidersTable);

		layoutTopBar();
		layoutSliders();
	}

	/**
	 * Layout sliders.
	 */
	private void layoutSliders() {

		// Placed directly on the stage rather than in a table; render shows it only during
		// training.
		currentBestTitle = new Label("Best robot:", skin, "parameter");
		currentBestTitle.setPosition(250, 500, Align.center);
		stage.addActor(currentBestTitle);

		currentBestValue = new Label("0", skin, "sub-title");
		currentBestValue.setPosition(250, 450, Align.center);
		currentBestValue.setColor(Color.FIREBRICK);
		stage.addActor(currentBestValue);

		episodesSlider = new ParameterSlider("Number of episodes", 1, 10000000, 50000, trainer.getDefaultNumberOfEpisodes());
		slidersTable.add(episodesSlider).pad(0, 0, -12, 0);

		slidersTable.row();

		mapSetLifeSlider = new ParameterSlider("Map set life", 1, 1000000, 10, trainer.getDefaultMapSetLife());
		mapSetLifeSlider.setPosition(0, 150);
		slidersTable.add(mapSetLifeSlider).pad(0, 0, -12, 0);

		slidersTable.row();

		numberOfMapsSlider = new ParameterSlider("Number of maps", 1, 1000, 5, trainer.getDefaultEvaluationSetSize());
		slidersTable.add(numberOfMapsSlider).pad(0, 0, -12, 0);

		slidersTable.row();

		Simulator sim = Simulator.getInstance();

		// The fitness ceiling; for example, 50 cans with reward 10 give 50 × 100 × 10 = 50000.
		double limit = sim.getCans() * 100.0 * sim.getReward();

		targetSlider = new ParameterSlider("Target fitness", 0, limit * 2, 10, limit);
		slidersTable.add(targetSlider).pad(0, 0, -12, 0);

		slidersTable.row();

		trainButton = new TextButton("Start training", skin);
		// The top padding separates the buttons from the sliders.
		slidersTable.add(trainButton).pad(100, 0, 0, 0);

		slidersTable.row();

		bestButton = new TextButton("Abort and save", skin);
		slidersTable.add(bestButton);
	}

	/**
	 * Switches sliders to editable or display-only mode.
	 */
	private void switchSliders() {
		episodesSlider.switchSlider();
		mapSetLifeSlider.switchSlider();
		numberOfMapsSlider.switchSlider();
		targetSlider.switchSlider();
	}

	/**
	 * Layout top bar.
	 */
	private void layoutTopBar() {
		// Title
		Label title = new Label("Configure training:", skin, "sub-title");
		title.setAlignment(Align.topLeft);
		topBarTable.add(title).minWidth(640);
		// Back button
		backButton = new TextButton("back", skin, "big-button");
		topBarTable.add(backButton).pad(0, 540, 0, 0);

		topBarTable.row();
	}

	/**
	 * Bind actions.
	 */
	private void bindActions() {

		// A single button toggles between starting and aborting, and its label follows the new
		// mode.
		trainButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (inTraining) {
					abortTraining(false);
					trainButton.getLabel().setText("Start training");
				} else {
					startTraining();
					trainButton.getLabel().setText("Abort training");
				}
			}

		});

		// Stops the run and has the thread save its best robot.
		bestButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				if (inTraining) {
					abortTraining(true);
					trainButton.getLabel().setText("Start training");
				}

			}
		});

		backButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Aborts without saving before switching back to the algorithm list.
				abortTraining(false);
				game.setScreen(new SelectAlgorithm(game));
			}
		});

	}
}
