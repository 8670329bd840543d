/*
 * Lets the user set evolutionary training parameters with sliders, runs the trainer on a
 * background EvoThread and shows its progress. The screen and the thread share the trainer.
 * startTraining copies slider values into the trainer and starts a thread, while aborting only
 * sets the trainer's stop and save flags and returns without waiting. Each render frame polls the
 * thread, so a run that ends on its own is noticed there and the screen returns to its idle
 * layout. A FitnessGraph reads the thread's recorded fitnesses, and a label shows the latest
 * value.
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
import hr.fer.project.robby.impl.EvolutionaryRobotTrainer;

public class EvoScreen extends ScreenAdapter {

	private RobbyGame game;

	/** Training thread. */
	private EvoThread thread;

	/**
	 * Shared with every EvoThread started here; its stop and save flags are how a running thread
	 * is told to end.
	 */
	private EvolutionaryRobotTrainer trainer;

	private Skin skin;
	private Stage stage;

	private Table topBarTable;
	private Table slidersTable;

	private TextButton backButton;
	private TextButton trainButton;
	private TextButton bestButton;

	/**
	 * Replaced on each start and removed on abort; null until the first start.
	 */
	private FitnessGraph trainingGraph;

	private ParameterSlider generationsSlider;
	private ParameterSlider populationSizeSlider;
	private ParameterSlider mapSetLifeSlider;
	private ParameterSlider numberOfMapsSlider;
	private ParameterSlider targetSlider;

	private Label currentBestTitle;
	private Label currentBestValue;

	/**
	 * True from startTraining until an abort, or until render sees the thread has finished;
	 * decides which widgets are visible.
	 */
	private boolean inTraining;

	public EvoScreen(RobbyGame game, EvolutionaryRobotTrainer trainer) {
		this.game = game;
		this.trainer = trainer;
		setStage();
	}

	@Override
	public void render(float delta) {
		// clear the screen
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

		// update and draw the stage actors
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();

		// Runs before the visibility updates below, so a finished run shows the idle layout in the
		// same frame.
		checkTrainingDone();
		checkTrainingPossible();

		// Abort-and-save only applies while a run is active.
		bestButton.setDisabled(!inTraining);

		generationsSlider.setVisible(!inTraining);
		populationSizeSlider.setVisible(!inTraining);
		mapSetLifeSlider.setVisible(!inTraining);
		numberOfMapsSlider.setVisible(!inTraining);
		targetSlider.setVisible(!inTraining);

		currentBestTitle.setVisible(inTraining);
		currentBestValue.setVisible(inTraining);

		if (inTraining) {
			// getCurrent reads a volatile field written by the training thread; the cast
			// truncates, so 1234.9 shows as 1234.
			double fit = thread.getCurrent();

			currentBestValue.setText(String.valueOf((int) fit));
			// Re-centred on each update, as the text changes with the value.
			currentBestValue.setPosition(220, 450, Align.center);

		}

	}

	/**
	 * Check if all sliders are correctly set so the training could start.
	 */
	private void checkTrainingPossible() {
		if (!generationsSlider.isInvalid() && !populationSizeSlider.isInvalid() && !mapSetLifeSlider.isInvalid()
				&& !numberOfMapsSlider.isInvalid() && !targetSlider.isInvalid()) {
			trainButton.setDisabled(false);
		} else {
			trainButton.setDisabled(true);
		}

	}

	/**
	 * If the training thread has finished, resets the screen to the idle state.
	 */
	private void checkTrainingDone() {
		// Only a thread that ended by itself while inTraining is still true reaches this; after an
		// abort inTraining is already false, so the sliders are not switched a second time.
		if (thread != null && !thread.isAlive() && inTraining) {
			trainButton.getLabel().setText("Start training");
			inTraining = false;
			switchSliders();
		}
	}

	@Override
	public void hide() {
		abortTraining(false);
	}

	/** Starts training in a separate thread. */
	public void startTraining() {
		// The count parameters are cast to int; only the target keeps its fractional value.
		trainer.setGenerations((int) generationsSlider.getValue());
		trainer.setPopulationSize((int) populationSizeSlider.getValue());
		trainer.setMapSetLife((int) mapSetLifeSlider.getValue());
		trainer.setNumberOfMaps((int) numberOfMapsSlider.getValue());

		trainer.setTarget(targetSlider.getValue());

		// an aborted training runs to the end of its generation: let it finish first
		if (thread != null) {
			try {
				// This blocks the render thread until the previous run ends.
				thread.join();
			} catch (InterruptedException ignored) {
			}
		}

		// The flags are cleared only after the old thread is gone, so clearing stop cannot let the
		// aborted run continue.
		trainer.setStop(false);
		trainer.setSave(false);

		thread = new EvoThread(trainer);
		// Set as a daemon so a running training does not keep the JVM alive after the game closes.
		thread.setDaemon(true);
		thread.start();

		if (trainingGraph != null) {
			trainingGraph.remove();
		}

		inTraining = true;

		// The graph's x range is the configured generation count, and its y range is cans * reward
		// * 100, the same value that sets the target slider's default.
		trainingGraph = new FitnessGraph(thread, "Generations", (int) generationsSlider.getValue(), "Fitness",
				Simulator.getInstance().getCans() * Simulator.getInstance().getReward() * 100.0, 10);
		trainingGraph.setPosition(450, 100);

		stage.addActor(trainingGraph);

		// Each start needs exactly one matching switch when the run ends, because switchSliders
		// toggles rather than sets.
		switchSliders();
	}

	/**
	 * Signals training thread to abort the current training, optionally saves
	 * the current best robot.
	 * 
	 * @param save
	 *            whether the current best robot should be saved
	 */
	private void abortTraining(boolean save) {
		// This only signals the trainer; the thread keeps running until the trainer acts on the
		// flag, and a later startTraining joins it.
		if (thread != null && inTraining) {
			trainer.setSave(save);
			trainer.setStop(true);
		}

		if (trainingGraph != null) {
			trainingGraph.remove();
		}

		inTraining = false;

		switchSliders();
	}

	@Override
	public void dispose() {
		// A running trainer is told to stop before the stage is disposed.
		abortTraining(false);

		stage.dispose();
	}

	/**
	 * Called at the very beginning of this screen's instantiation. Creates the
	 * stage and calls all the methods used for stage initialization.
	 */
	private void setStage() {
		stage = new Stage();
		Gdx.input.setInputProcessor(stage);

		createSkin();
		createLayout();
		bindActions();
	}

	private void createSkin() {
		this.skin = Resources.get().getSkin();
	}

	private void createLayout() {

		topBarTable = new Table();
		slidersTable = new Table();

		topBarTable.setFillParent(true);
		slidersTable.setFillParent(true);

		topBarTable.align(Align.top).setPosition(0, -20);
		slidersTable.align(Align.center | Align.top).setPosition(-400, -80);

		stage.addActor(topBarTable);
		stage.addActor(slidersTable);

		layoutTopBar();
		layoutSliders();
	}

	private void layoutSliders() {

		currentBestTitle = new Label("Current robot:", skin, "parameter");
		// These two labels sit directly on the stage at fixed coordinates, outside the slider
		// table, and render shows them only during training.
		currentBestTitle.setPosition(250, 500, Align.center);

		stage.addActor(currentBestTitle);

		currentBestValue = new Label("0", skin, "sub-title");
		currentBestValue.setPosition(250, 450, Align.center);
		currentBestValue.setColor(Color.FIREBRICK);

		stage.addActor(currentBestValue);

		// Each slider starts at the trainer's default for that parameter.
		generationsSlider = new ParameterSlider("Generations", 1, 1000000, 50, trainer.getDefaultGenerations());
		slidersTable.add(generationsSlider).pad(0, 0, -12, 0);
		slidersTable.row();

		populationSizeSlider = new ParameterSlider("Population size", 1, 10000, 10, trainer.getDefaultPopSize());
		populationSizeSlider.setPosition(0, 150);
		slidersTable.add(populationSizeSlider).pad(0, 0, -12, 0);
		slidersTable.row();

		mapSetLifeSlider = new ParameterSlider("Map set life", 1, 1000000, 5, trainer.getDefaultMapSetLife());
		slidersTable.add(mapSetLifeSlider).pad(0, 0, -12, 0);
		slidersTable.row();

		numberOfMapsSlider = new ParameterSlider("Number of maps", 1, 1000, 5, trainer.getDefaultNumOfMaps());
		slidersTable.add(numberOfMapsSlider).pad(0, 0, -12, 0);

		slidersTable.row();

		Simulator sim = Simulator.getInstance();
		// For example, 50 cans and a reward of 10 give 50000, so the target slider spans 0 to
		// 100000 and starts at 50000.
		double limit = (sim.getCans() * 100.0) * sim.getReward();

		targetSlider = new ParameterSlider("Target fitness", 0, limit * 2, 10, limit);

		slidersTable.add(targetSlider).pad(0, 0, -12, 0);
		slidersTable.row();

		trainButton = new TextButton("Start training", skin);
		slidersTable.add(trainButton).pad(100, 0, 0, 0);
		slidersTable.row();

		bestButton = new TextButton("Abort and save", skin);
		slidersTable.add(bestButton);

	}

	/** Switches enabled/disabled of all sliders. */
	private void switchSliders() {
		// Each slider's state is toggled instead of set, so calls must alternate between starting
		// and ending a run.
		generationsSlider.switchSlider();
		populationSizeSlider.switchSlider();
		mapSetLifeSlider.switchSlider();
		numberOfMapsSlider.switchSlider();
		targetSlider.switchSlider();
	}

	/**
	 * Used to layout the top bar of this screen.
	 */
	private void layoutTopBar() {

		Label title = new Label("Configure training:", skin, "sub-title");
		title.setAlignment(Align.topLeft);

		topBarTable.add(title).minWidth(640);

		backButton = new TextButton("back", skin, "big-button");
		topBarTable.add(backButton).pad(0, 540, 0, 0);
		topBarTable.row();
	}

	/**
	 * Method used to bind all buttons to actions.
	 */
	private void bindActions() {
		trainButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				// The same button starts or aborts a run, and its label is set to match the new
				// state.
				if (inTraining) {
					abortTraining(false);
					trainButton.getLabel().setText("Start training");
				} else {
					startTraining();
					trainButton.getLabel().setText("Abort training");
				}

			}
		});

		bestButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Does nothing when no run is active; render also keeps this button disabled then.
				if (inTraining) {
					abortTraining(true);
					trainButton.getLabel().setText("Start training");
				}
			}
		});

		backButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Any running training is told to stop, without saving, before the screen is
				// replaced.
				abortTraining(false);

				game.setScreen(new SelectAlgorithm(game));
			}

		});

	}
}
