package hr.fer.project.robby.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import hr.fer.project.robby.Simulator;
import hr.fer.project.robby.game.Resources;
import hr.fer.project.robby.game.RobbyGame;
import hr.fer.project.robby.game.objects.ParameterSlider;

/**
 * This class represents the Options screen. Here users can set the parameters
 * of the simulator
 */
public class Options extends ScreenAdapter {

	// Link to {@link RobbyGame}
	private RobbyGame game;
	// The skin for Options screen's layout
	private Skin skin;
	// The stage for Options screen
	private Stage stage;

	// The top bar holds the title and the Back button
	private Table topBar;
	// The body of this screen - holds the parameters of the simulator
	private Table options;

	// Back button leads to MainMenu
	private Button backButton;

	// The cans parameter: from 1 to 100%
	private ParameterSlider cans;
	// Number of executed actions: from 100 to 500
	private ParameterSlider actions;
	// Reward amount: from 1 to 100
	private ParameterSlider reward;
	// Negative reward for collecting non-existing can: from 0 to -30
	private ParameterSlider fineCan;
	// Negative reward for hitting a wall: from 0 to -30
	private ParameterSlider fineWall;

	/**
	 * Constructor
	 * 
	 * @param game
	 *            - link to the {@link RobbyGame}
	 */
	public Options(RobbyGame game) {

		this.game = game;

		setStage();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Delta is capped at 1/30 s, as on the main menu.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();

	}

	@Override
	public void dispose() {
		stage.dispose();
	}

	/**
	 * Construct the stage for Options screen
	 */
	private void setStage() {

		stage = new Stage();
		// This stage replaces the previous input processor, so only this screen's widgets react.
		Gdx.input.setInputProcessor(stage);

		skin = Resources.get().getSkin();

		createLayout();
		bindActions();

	}

	/**
	 * Construct the layout for the Options screen
	 */
	private void createLayout() {

		topBar = new Table();
		topBar.setFillParent(true);
		// Both tables fill the stage and overlap. The top bar is anchored to the top, and the
		// options are centred.
		topBar.align(Align.top).setPosition(0, 0);
		stage.addActor(topBar);

		options = new Table();
		options.setFillParent(true);
		options.align(Align.center).setPosition(0, 0);
		stage.addActor(options);

		setTopBar();
		setParameters();

	}

	/**
	 * Construct top bar for the layout
	 */
	private void setTopBar() {

		Label title;
		title = new Label("Simulator Options:", skin, "sub-title");
		title.setAlignment(Align.center);

		topBar.add(title);

		backButton = new TextButton("Back", skin, "big-button");
		// A left pad of 730 pushes the Back button to the far right of the title.
		topBar.add(backButton).pad(0, 730, 0, 0);
		topBar.row();

	}

	/**
	 * Construct options
	 */
	private void setParameters() {

		// The simulator stores cans as a fraction and the slider shows percent. For example, 0.2
		// is shown as 20.
		cans = new ParameterSlider("Trash (%)", 1, 100, 1, Simulator.getInstance().getCans() * 100);
		options.add(cans);
		options.row();
		// Actions move in steps of 10 between 100 and 500.
		actions = new ParameterSlider("Actions", 100, 500, 10, Simulator.getInstance().getActions());
		options.add(actions);
		options.row();
		reward = new ParameterSlider("Reward", 1, 100, 1, Simulator.getInstance().getReward());
		options.add(reward);
		options.row();
		// Fines are zero or negative, between -30 and 0.
		fineCan = new ParameterSlider("Fine Can", -30, 0, 1, Simulator.getInstance().getFineCan());
		options.add(fineCan);
		options.row();
		fineWall = new ParameterSlider("Fine Wall", -30, 0, 1, Simulator.getInstance().getFineWall());
		options.add(fineWall);
		options.row();

	}

	/**
	 * Bind all buttons/actors to their actions
	 */
	private void bindActions() {

		backButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Values are written to the simulator only when leaving through Back, before the
				// screen switch.
				setSimulator();
				game.setScreen(new MainMenu(game));

			}
		});

	}

	/**
	 * Set the simulator to reflect the got values
	 */
	private void setSimulator() {
		// The int casts truncate toward zero. Whole slider steps keep integer values unchanged.
		Simulator.getInstance().setActions((int) actions.getValue());
		// Percent is converted back to a fraction. For example, 35 becomes 0.35.
		Simulator.getInstance().setCans(cans.getValue() / 100.0);
		Simulator.getInstance().setReward((int) reward.getValue());
		Simulator.getInstance().setFineCan((int) fineCan.getValue());
		Simulator.getInstance().setFineWall((int) fineWall.getValue());

	}
}
