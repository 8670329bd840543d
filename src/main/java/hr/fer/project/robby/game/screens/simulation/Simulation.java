/*
 * Plays back a precomputed run of a robot on a 10x10 world as an animated libGDX screen. The
 * constructor builds the board, one can sprite per CAN field and a fog tile over every cell. It
 * then asks the Simulator for the whole action list up front and builds the side panel. On each
 * render frame the stage is drawn and executeMoves feeds the next action to the Robby actor once
 * the step time set by the speed slider has passed, removing picked-up cans and updating the
 * counters. robotVision then fades the fog so that, with Robo Vision on, only Robby's cell and its
 * direct neighbours stay clear.
 */
package hr.fer.project.robby.game.screens.simulation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import hr.fer.project.robby.Simulator;
import hr.fer.project.robby.game.Resources;
import hr.fer.project.robby.game.RobbyGame;
import hr.fer.project.robby.game.objects.CandyTrash;
import hr.fer.project.robby.game.objects.CheckBox;
import hr.fer.project.robby.game.objects.Fog;
import hr.fer.project.robby.game.objects.GarbageItem;
import hr.fer.project.robby.game.objects.ParameterSlider;
import hr.fer.project.robby.game.objects.Playground;
import hr.fer.project.robby.game.objects.Robby;
import hr.fer.project.robby.impl.rnn.RNNRobot;
import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.FieldContent;
import hr.fer.project.robby.model.World;
import hr.fer.project.robby.model.robot.Robot;

import java.util.List;
import java.util.Random;

public class Simulation extends ScreenAdapter {

	private RobbyGame game;
	private Stage stage;

	private World world;
	private Robby robby;
	/**
	 * Can sprites indexed [row][column]; null where the field had no can or after the can has been
	 * picked up.
	 */
	private GarbageItem[][] items;
	/**
	 * The whole run is computed once in the constructor and played back one entry per step.
	 */
	private List<Action> actionList;
	/**
	 * Index of the next action to play; equals actionList.size() once playback is over.
	 */
	private int currentAction;
	/**
	 * Seconds accumulated since the last action was applied.
	 */
	private double decisionTime;

	private ParameterSlider simulationSpeed;
	private Table sideTable;

	/**
	 * Seconds between two actions, derived from the speed slider in executeMoves.
	 */
	private float currentSimulationSpeed;
	private int cansCollected;
	private int cansRemaining;
	private int movesRemaining;

	private CheckBox roboVision;
	private CheckBox candy;

	private Label remain;
	private Label collected;
	private Label moves;

	private TextButton backButton;
	private Robot robot;

	/**
	 * Fog tiles indexed [row][column], laid out on the same grid as the can sprites.
	 */
	private Fog[][] fogs;

	public Simulation(RobbyGame game, World map, Robot robot) {
		this.game = game;
		this.world = map;
		items = new GarbageItem[10][10];
		stage = new Stage();

		Gdx.input.setInputProcessor(stage);

		// addActors must run before gui, because the cans-remaining label is initialized from the
		// count it builds; adding the board and cans first also draws them beneath the fog and
		// Robby added next.
		addActors();

		createFogs();
		robby = new Robby();
		robby.setPosition(600, 600);
		robby.setDest(600, 600);

		stage.addActor(robby);

		// The RNN robot is reset before the run is generated, so each simulation starts it from
		// its reset state.
		if (robot instanceof RNNRobot) {
			((RNNRobot) robot).reset();
		}

		// Must precede gui, which shows actionList.size() as the initial number of moves left.
		actionList = Simulator.getInstance().getSimulation(map, robot);

		gui();

		currentAction = 0;
		decisionTime = 0;
		// The back button's listener reads this field only when clicked, so assigning it after gui
		// is enough.
		this.robot = robot;
	}

	@Override
	public void render(float delta) {
		// clear the screen
		Gdx.gl.glClearColor(0, 0, 0, 1);

		Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

		// update and draw the stage actors
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();

		executeMoves(delta);

		// Runs every frame so the fog tracks Robby's cell and the checkbox state.
		robotVision();
	}

	@Override
	public void dispose() {
		stage.dispose();
	}

	private void createFogs() {
		fogs = new Fog[10][10];

		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				Fog fog = new Fog();

				// Row i goes downward and column j to the right, 60 units per cell: [0][0] sits at
				// (620, 600) and [9][9] at (1160, 60).
				fog.setPosition(620 + 60 * j, 600 - 60 * i);
				fog.getSprite().setPosition(fog.getX(), fog.getY());

				fogs[i][j] = fog;
				stage.addActor(fog);
			}
		}

	}

	private void robotVision() {
		// With Robo Vision on, every fog tile targets 1, and with it off they target 0; each call
		// passes the current step time.
		int visibility = roboVision.isChecked() ? 1 : 0;
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				fogs[i][j].fadeTo(visibility, currentSimulationSpeed);
			}
		}

		// These calls come after the loop, so Robby's cell and each in-bounds orthogonal neighbour
		// get 0 as their last target this frame; inBounds keeps edge cells from indexing outside
		// the array.
		fogs[robby.getRow()][robby.getCol()].fadeTo(0, currentSimulationSpeed);
		if (inBounds(robby.getRow() + 1, robby.getCol())) {
			fogs[robby.getRow() + 1][robby.getCol()].fadeTo(0, currentSimulationSpeed);
		}
		if (inBounds(robby.getRow() - 1, robby.getCol())) {
			fogs[robby.getRow() - 1][robby.getCol()].fadeTo(0, currentSimulationSpeed);
		}
		if (inBounds(robby.getRow(), robby.getCol() + 1)) {
			fogs[robby.getRow()][robby.getCol() + 1].fadeTo(0, currentSimulationSpeed);
		}
		if (inBounds(robby.getRow(), robby.getCol() - 1)) {
			fogs[robby.getRow()][robby.getCol() - 1].fadeTo(0, currentSimulationSpeed);
		}
	}

	private boolean inBounds(int i, int j) {
		if (i >= 0 && j >= 0 && i < 10 && j < 10) {
			return true;
		}
		return false;
	}

	private void executeMoves(float delta) {
		// The accumulator is reset to 0 on each move, so any time left over beyond one step is
		// dropped.
		decisionTime += delta;

		if (decisionTime >= currentSimulationSpeed) {
			// After the last action nothing more is applied; decisionTime keeps growing but is no
			// longer used.
			if (currentAction >= actionList.size()) {
				return;
			} else {

				// Slider value v gives 2 - v/20 seconds per move: 30 gives 0.5, 38 gives 0.1 and
				// 15 gives 1.25. An invalid slider leaves the previous speed in place.
				if (!simulationSpeed.isInvalid()) {
					currentSimulationSpeed = 2 - (float) simulationSpeed.getValue() / 20;
				}

				robby.setDecisionTime(currentSimulationSpeed);
				decisionTime = 0;
				Action action = actionList.get(currentAction);

				
				robby.applyAction(action);
				
				
				// actionDone runs before currentAction is incremented, and its remaining-moves
				// formula relies on that.
				actionDone();

				// Robby's position is read after applyAction; a pickup on a cell with no sprite
				// changes nothing on screen or in the counters.
				if (action == Action.PICK_UP_CAN && items[robby.getRow()][robby.getCol()] != null) {

					// Candy Mode adds a CandyTrash actor at the can's position, using the can's
					// sprite number, before the can itself is removed.
					if (candy.isChecked()) {

						CandyTrash candyTrash = new CandyTrash(items[robby.getRow()][robby.getCol()].getSpriteNumber(),
								currentSimulationSpeed);
						candyTrash.setPosition(items[robby.getRow()][robby.getCol()].getX(),
								items[robby.getRow()][robby.getCol()].getY());
						stage.addActor(candyTrash);
					}
					// The sprite leaves the stage and its slot is cleared, so a later pickup on
					// this cell is ignored.
					items[robby.getRow()][robby.getCol()].remove();
					items[robby.getRow()][robby.getCol()] = null;

					collectedCan();

				}

				currentAction++;

			}
		}
	}

	private void actionDone() {
		// Moves left after the current action: with 200 actions, playing index 0 shows 199 and
		// playing index 199 shows 0.
		int m = actionList.size() - currentAction - 1;
		moves.setText(String.valueOf(m));

		// At zero the run is over: Robby's chillOut is called and the back button relabels to
		// leave the finished simulation.
		if (m == 0) {
			robby.chillOut();
			backButton.getLabel().setText("Back to maps");
		}

	}

	private void collectedCan() {
		cansCollected++;
		cansRemaining--;

		remain.setText(String.valueOf(cansRemaining));
		collected.setText(String.valueOf(cansCollected));
	}

	/**
	 * Used to add all the actors to the stage at round start.
	 */
	private void addActors() {

		Playground playground = new Playground(10, 10);
		playground.setPosition(980, 360, Align.center);

		stage.addActor(playground);

		Random rand = new Random();

		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 10; j++) {
				if (world.getField(i, j) == FieldContent.CAN) {
					// Each can gets a sprite number derived from nextInt and a random double; the
					// shared grid placement puts it under its fog tile.
					GarbageItem gi = new GarbageItem(i, j, Math.abs(rand.nextInt()) % 7 + 1, rand.nextDouble());

					gi.setPosition(620 + 60 * j, 600 - 60 * i);
					gi.getSprite().setPosition(gi.getX(), gi.getY());
					items[i][j] = gi;

					stage.addActor(gi);

					// cansRemaining counts the cans found here and is displayed by gui.
					cansRemaining++;
				} else {
					items[i][j] = null;
				}
			}
		}

	}

	private void gui() {
		// basic screen layout
		sideTable = new Table();
		sideTable.setFillParent(true);
		sideTable.align(Align.center | Align.top).setPosition(-400, 80);
		stage.addActor(sideTable);
		// create the title label
		Label sim = new Label("AI Simulation", Resources.get().getSkin(), "sub-title");

		sideTable.add(sim).pad(100, 0, -50, 0);
		sideTable.row();

		// The initial 0.5 s step equals what executeMoves derives from the value 30 given to this
		// slider; the first action waits this long before the slider is read.
		simulationSpeed = new ParameterSlider("Simulation speed", 15, 38, 0.5, 30);
		currentSimulationSpeed = 0.5f;
		sideTable.add(simulationSpeed);
		sideTable.row();

		candy = new CheckBox("Candy Mode");
		sideTable.add(candy).pad(60, 0, 0, 0);
		sideTable.row();

		roboVision = new CheckBox("Robo Vision");
		sideTable.add(roboVision).pad(0, 0, 0, 0);
		sideTable.row();

		Label remainTitle = new Label("Cans remaining:", Resources.get().getSkin(), "parameter");

		sideTable.add(remainTitle).pad(20, 0, 0, 0);
		sideTable.row();

		remain = new Label(String.valueOf(cansRemaining), Resources.get().getSkin(), "sub-title");
		remain.setColor(Color.FIREBRICK);

		sideTable.add(remain);
		sideTable.row();

		Label collectedTitle = new Label("Cans collected:", Resources.get().getSkin(), "parameter");

		sideTable.add(collectedTitle).pad(0, 0, 0, 0);
		sideTable.row();

		collected = new Label("0", Resources.get().getSkin(), "sub-title");
		collected.setColor(Color.FIREBRICK);

		sideTable.add(collected);
		sideTable.row();

		Label movesLeftTitle = new Label("Moves left:", Resources.get().getSkin(), "parameter");

		sideTable.add(movesLeftTitle).pad(0, 0, 0, 0);
		sideTable.row();

		moves = new Label(String.valueOf(actionList.size()), Resources.get().getSkin(), "sub-title");
		moves.setColor(Color.FIREBRICK);

		sideTable.add(moves);
		sideTable.row();

		// create buttons
		backButton = new TextButton("Stop Simulation", Resources.get().getSkin(), "big-button");
		sideTable.add(backButton).pad(10, 0, 0, 0);
		sideTable.row();

		backButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Leaves at any time, mid-run or after it, passing the same robot back to map
				// selection.
				game.setScreen(new MapSelection(game, robot));
			}

		});
	}
}
