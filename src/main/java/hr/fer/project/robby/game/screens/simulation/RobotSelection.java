/*
 * Screen that lists saved robots and lets one be picked for a simulation. The constructor builds
 * the stage and top bar with Next disabled, reads every .robot file from the robots folder, then
 * places up to eight RobotDisplay entries in two columns. selectRobot is public so a display given
 * this screen can report a choice; it stores the robot, marks the matching display and enables
 * Next. Next passes the chosen robot to MapSelection, and Back returns to MainMenu.
 */
package hr.fer.project.robby.game.screens.simulation;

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
import hr.fer.project.robby.game.objects.RobotDisplay;
import hr.fer.project.robby.game.screens.MainMenu;
import hr.fer.project.robby.model.robot.Robot;

import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RobotSelection extends ScreenAdapter {

    private RobbyGame game;

    private Skin skin;

    private Stage stage;

    private Table topBar;
    private Table robotsTableLeft;
    private Table robotsTableRight;
    private TextButton backButton;
    private TextButton nextButton;

    private List<Robot> robots;
    private List<RobotDisplay> robotDisplayList;
    /**
     * Stays null until selectRobot runs; because Next starts disabled, it cannot pass a null robot
     * on.
     */
    private Robot currentRobot;  // robot selected for simulation

    public RobotSelection(RobbyGame game) {
        this.game = game;

        currentRobot = null;

        // setStage must create the stage before displayRobots adds tables to it, and loadRobots
        // must fill robots before displayRobots reads the list.
        setStage();
        loadRobots();
        displayRobots();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    private void setStage() {
        stage = new Stage();
        Gdx.input.setInputProcessor(stage);
        createSkin();
        createLayout();
        // Runs after createLayout because it attaches listeners to the buttons created there.
        bindActions();
    }

    private void createSkin() {
        this.skin = Resources.get().getSkin();
    }

    private void createLayout() {
        topBar = new Table();
        topBar.setFillParent(true);
        topBar.align(Align.top).setPosition(0, 0);
        stage.addActor(topBar);

        layoutTopBar();
    }

    private void layoutTopBar() {
        Label title = new Label("Select robot for simulation:", skin, "sub-title");
        title.setAlignment(Align.topLeft);
        topBar.add(title);

        nextButton = new TextButton("Next", skin, "huge-button");
        nextButton.setDisabled(true);
        topBar.add(nextButton).pad(0, 130, 0, 0);

        backButton = new TextButton("Back", skin, "big-button");
        topBar.add(backButton).pad(0, 420, 0, 0);
        topBar.row();
    }

    private void bindActions() {
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.setScreen(new MainMenu(game));
            }
        });

        nextButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.setScreen(new MapSelection(game, currentRobot));
            }
        });

    }

    private void loadRobots() {
        robots = new ArrayList<>();
        File folder = new File("robots");
        if (!folder.exists())
            folder.mkdir();
        File[] listOfFiles = folder.listFiles();
        for (File f : listOfFiles)
            if (f.isFile() && f.getName().endsWith(".robot")) {
                try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(f.toPath()))) {
                    Robot r = (Robot) in.readObject();
                    // The stored name is replaced by the file name, so each robot shows the name
                    // of the file it came from.
                    r.setName(f.getName());
                    robots.add(r);
                } catch (Exception e) {
                    // A file that cannot be read or cast is printed and skipped; the other robots
                    // still load.
                    e.printStackTrace();
                }
            }
    }

    private void displayRobots() {
        robotDisplayList = new ArrayList<>();

        robotsTableLeft = new Table(Resources.get().getSkin());
        robotsTableLeft.setFillParent(true);
        robotsTableLeft.setPosition(-320, 0, Align.center);
        stage.addActor(robotsTableLeft);

        robotsTableRight = new Table(Resources.get().getSkin());
        robotsTableRight.setFillParent(true);
        robotsTableRight.setPosition(320, 0, Align.center);
        stage.addActor(robotsTableRight);

        // Robots are shown in reverse of the order the folder listing returned them.
        Collections.reverse(robots);

        // Robots 0..3 fill the left column and 4..7 the right one; for example, the fifth robot (i
        // = 4) heads the right column, and any robot after the eighth is not shown.
        int i = 0;
        for (Robot robot : robots) {
            RobotDisplay r = new RobotDisplay(robot, this);
            if (i < 4) {
                robotsTableLeft.add(r);
                robotDisplayList.add(r);
                robotsTableLeft.row();
            } else if (i < 8) {
                robotsTableRight.add(r);
                robotsTableRight.row();
                robotDisplayList.add(r);
            } else
                break;
            i++;
        }
    }

    public void selectRobot(Robot robot) {
        currentRobot = robot;
        for (RobotDisplay rd : robotDisplayList) {
            // Matching uses references, so only the display built for this exact Robot object is
            // marked; once a match is found, Next stays enabled.
            if (robot == rd.getRobot()) {
                rd.mark();
                nextButton.setDisabled(false);
            } else
                rd.unmark();
        }
    }

}
