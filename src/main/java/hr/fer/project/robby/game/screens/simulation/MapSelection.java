/*
 * Screen where the user builds or loads a 10x10 grid of cans before a simulation run. Each click
 * inside the grid area toggles a GarbageItem in the items array and updates the can counter.
 * displayMap replaces the whole grid with a saved or random World. The items array is what counts:
 * constructWorld turns it into a World, which Start hands to Simulation and Save serializes into
 * the maps folder.
 */
package hr.fer.project.robby.game.screens.simulation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import hr.fer.project.robby.Simulator;
import hr.fer.project.robby.game.Resources;
import hr.fer.project.robby.game.RobbyGame;
import hr.fer.project.robby.game.objects.GarbageItem;
import hr.fer.project.robby.game.objects.MapDisplay;
import hr.fer.project.robby.game.objects.Playground;
import hr.fer.project.robby.model.Action;
import hr.fer.project.robby.model.FieldContent;
import hr.fer.project.robby.model.World;
import hr.fer.project.robby.model.robot.Robot;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MapSelection extends ScreenAdapter {

    private RobbyGame game;
    private Stage stage;

    private World world;

    private List<Action> actionList;
    private Table sideTable;
    private int cansPlaced;
    private Label cans;
    private TextButton backButton;
    private TextButton start;
    private ImageButton randomButton;
    private ImageButton saveButton;

    /**
     * Can actors indexed [row][col]; null means the cell is empty, and the non-null count is what
     * cansPlaced tracks.
     */
    private GarbageItem items[][];
    private Robot selectedRobot;
    private List<MapDisplay> loadedMaps;

    public MapSelection(RobbyGame game, Robot robot) {
        this.game = game;

        items = new GarbageItem[10][10]; //current playing field, state of items on map at this moment

        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                items[i][j] = null;
            }
        }

        stage = new Stage();
        Gdx.input.setInputProcessor(stage);

        // Order matters: loadMaps must fill loadedMaps before gui lists them, and gui must create
        // the buttons before bindActions attaches listeners to them.
        addActors();
        loadMaps();
        gui();
        bindActions();

        selectedRobot = robot;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Delta is capped at 1/30 s so one long frame cannot advance actions by a large step.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();

        // Grid clicks are polled once per frame after drawing, not handled by a stage listener.
        clicked();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    private void clicked() {
        Random rand = new Random();

        if (!Gdx.input.justTouched()) return;
        // The grid covers input x 620..1219 and y 60..659 (input y grows downward) in 60 px cells;
        // clicks outside it, including on the side table, are ignored here.
        if (Gdx.input.getX() < 620 || Gdx.input.getY() < 60 || Gdx.input.getX() >= 1220 || Gdx.input.getY() >= 660)
            return;

        // Example: a click at (745, 190) gives column (745-620)/60 = 2 and row (190-60)/60 = 2.
        int j = toCol(Gdx.input.getX());
        int i = toRow(Gdx.input.getY());

        if (items[i][j] == null) {
            GarbageItem gi = new GarbageItem(i, j, Math.abs(rand.nextInt()) % 7 + 1, rand.nextDouble());
            // Stage y grows upward, so row i is placed at y = 600 - 60*i: row 0 at 600 and row 9
            // at 60; cell (2, 2) lands at (740, 480).
            gi.setPosition(620 + 60 * j, 600 - 60 * i);
            // The sprite's position is set separately from the actor's, so both need the same
            // coordinates.
            gi.getSprite().setPosition(gi.getX(), gi.getY());
            stage.addActor(gi);
            items[i][j] = gi;
            changeCans(cansPlaced + 1);
        } else {
            // Clicking an occupied cell removes its actor from the stage and empties the cell, so
            // each click toggles.
            items[i][j].remove();
            items[i][j] = null;
            changeCans(cansPlaced - 1);
        }
    }

    private void changeCans(int amount) {
        cansPlaced = amount;
        cans.setText(String.valueOf(cansPlaced));
    }

    private void loadMaps() {
        loadedMaps = new ArrayList<>();
        // Relative to the working directory; it is created when absent so that listFiles reads an
        // existing folder.
        File folder = new File("maps");
        if (!folder.exists())
            folder.mkdir();
        File[] listOfFiles = folder.listFiles();
        for (File f : listOfFiles)
            if (f.isFile() && f.getName().endsWith(".map")) {
                try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(f.toPath()))) {
                    // Each .map file holds one serialized World; a file that fails to read or cast
                    // is printed and skipped, and the rest still load.
                    World map = (World) in.readObject();
                    loadedMaps.add(new MapDisplay(map, f.getName(), this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Integer division by the 60 px cell size; clicked only passes x in 620..1219, so the result
     * is 0..9.
     */
    private int toCol(int x) {
        return (x - 620) / 60;
    }

    private int toRow(int y) {
        return (y - 60) / 60;
    }

    private void addActors() {
        Playground playground = new Playground(10, 10);
        // Centred at (980, 360), the middle of the 600x600 grid spanning x 620..1220 and y
        // 60..660.
        playground.setPosition(980, 360, Align.center);
        stage.addActor(playground);
    }

    private void gui() {

        sideTable = new Table();
        sideTable.setFillParent(true);
        // Shifted 400 px left so the table sits beside the grid instead of over it.
        sideTable.align(Align.top | Align.center).setPosition(-400, 80);
        stage.addActor(sideTable);

        Label sim = new Label("Load World", Resources.get().getSkin(), "sub-title");
        sideTable.add(sim).pad(100, 0, 0, 0);
        sideTable.row();

        Label collectedTitle = new Label("Cans:", Resources.get().getSkin(), "parameter");
        sideTable.add(collectedTitle).pad(0, 0, 0, 0);
        sideTable.row();

        cans = new Label("0", Resources.get().getSkin(), "sub-title");
        cans.setColor(Color.FIREBRICK);
        sideTable.add(cans);
        sideTable.row();

        Label mapsFromFile = new Label("Saved maps:", Resources.get().getSkin(), "parameter");
        sideTable.add(mapsFromFile).pad(0, 0, 40, 0);
        sideTable.row();

        // At most four saved maps are listed; the others stay in loadedMaps and are still visited
        // by checkSelected.
        int i = 0;
        for (MapDisplay md : loadedMaps) {
            i++;
            sideTable.add(md);
            sideTable.row();
            if (i == 4) break;
        }

        randomButton = new ImageButton(Resources.get().getSkin(), "random");
        sideTable.add(randomButton).pad(0, -150, 0, 0);

        saveButton = new ImageButton(Resources.get().getSkin(), "save");
        sideTable.add(saveButton).pad(0, -230, 0, 0);
        sideTable.row();

        start = new TextButton("Start Simulation", Resources.get().getSkin(), "big-button");
        sideTable.add(start).pad(10, 0, 0, 0);
        sideTable.row();

        backButton = new TextButton("Cancel", Resources.get().getSkin(), "parameter");
        sideTable.add(backButton).pad(0, 0, 0, 0);
        sideTable.row();
    }

    private void bindActions() {
        backButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.setScreen(new RobotSelection(game));
            }
        });

        start.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The world is rebuilt from items just before switching screens, so edits made
                // after loading a map are included.
                constructWorld();
                game.setScreen(new Simulation(game, world, selectedRobot));
            }
        });

        randomButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                randomMap();
            }
        });

        saveButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                saveMap();
            }
        });
    }

    private void randomMap() {
        displayMap(Simulator.getInstance().getRandomMap());
    }

    private void saveMap() {
        // Saves the grid as currently placed, under a millisecond-timestamp file name; the new
        // file is not added to loadedMaps on this screen.
        constructWorld();
        Date date = new Date();
        File folder = new File("maps");
        if (!folder.exists())
            folder.mkdir();
        File file = new File(folder, date.getTime() + ".map");
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file.toPath()))) {
            out.writeObject(world);
            System.out.println("Map " + file.getName() + " saved to file");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry for replacing the grid: every old can actor is removed, a new one is created
     * for each CAN cell of map, and the counter is rebuilt from zero through changeCans.
     */
    public void displayMap(World map) {
        cansPlaced = 0;
        world = map;
        // Marking compares references, so only the MapDisplay holding this exact World object is
        // marked; a freshly generated random map unmarks all of them.
        checkSelected(map);

        Random rand = new Random();

        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++) {
                if (items[i][j] != null) {
                    items[i][j].remove();
                    items[i][j] = null;
                }
                if (world.getField(i, j) == FieldContent.CAN) {
                    GarbageItem gi = new GarbageItem(i, j, Math.abs(rand.nextInt()) % 7 + 1, rand.nextDouble());
                    gi.setPosition(620 + 60 * j, 600 - 60 * i);
                    gi.getSprite().setPosition(gi.getX(), gi.getY());
                    items[i][j] = gi;
                    stage.addActor(gi);
                    changeCans(cansPlaced + 1);
                } else {
                    items[i][j] = null;
                }
            }
    }

    private void checkSelected(World map) {
        for (MapDisplay md : loadedMaps) {
            if (md.getMap() == map)
                md.mark();
            else
                md.unmark();
        }
    }

    private void constructWorld() {
        boolean[][] field = new boolean[10][10];
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++) {
                field[i][j] = items[i][j] != null;
            }
        // True cells in field are the ones holding a can.
        world = new World(field, 10, 10);
    }

}
