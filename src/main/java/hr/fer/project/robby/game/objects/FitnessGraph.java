/*
 * Draws a line chart of the fitness values from an IFitnessable, reading the current list again
 * every frame. The constructor adds the axis names and the max values as child labels; the y-side
 * labels are rotated 90 degrees inside transform-enabled containers. During draw the group pauses
 * the sprite batch and draws the red data line and the white axes with its own ShapeRenderer,
 * using the batch's projection. It then resumes the batch. The renderer is disposed when the graph
 * is removed from its stage.
 */
package hr.fer.project.robby.game.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import hr.fer.project.robby.game.Resources;
import hr.fer.project.robby.game.screens.training.IFitnessable;

public class FitnessGraph extends Group {
	
	private IFitnessable fitnessable;
	private double maxX;
	private double maxY;
	private int graphOffsetX;
	private int graphOffsetY;
	private String xAxisName;
	private String yAxisName;
	private ShapeRenderer renderer;
	/**
	 * Number of generations each fitness entry stands for; it scales the x distance between
	 * consecutive points.
	 */
	private int generationsPerFitness;

	public FitnessGraph(IFitnessable fitnessable, String xAxis, double maxX, String yAxis, double maxY, int generationsPerFitness) {
		this.fitnessable = fitnessable;
		this.maxX = maxX;
		this.maxY = maxY;
		this.generationsPerFitness = generationsPerFitness;
		this.xAxisName = xAxis;
		this.yAxisName = yAxis;
		this.renderer = new ShapeRenderer();
		constructGraph();
	}

	private void constructGraph() {
		Label yAxis = new Label(yAxisName, Resources.get().getSkin());
		Container<Label> yAxisContainer = new Container<Label>(yAxis);
		yAxisContainer.setTransform(true);
		yAxisContainer.setRotation(90.0f);
		yAxisContainer.setPosition(0.0f, 410.0f);
		this.addActor(yAxisContainer);

		Label xAxis = new Label(xAxisName, Resources.get().getSkin());
		xAxis.setPosition(670.0f, -20.0f);
		this.addActor(xAxis);

		Label xNumber = new Label(String.valueOf((int) this.maxX), Resources.get().getSkin());
		xNumber.setPosition(670.0f, 15.0f);
		this.addActor(xNumber);

		Label yNumber = new Label(String.valueOf((int) this.maxY), Resources.get().getSkin());
		Container<Label> yNumberContainer = new Container<Label>(yNumber);
		yNumberContainer.setTransform(true);
		yNumberContainer.setPosition(40.0f, 400.0f);
		yNumberContainer.setRotation(90.0f);
		
		this.addActor(yNumberContainer);
	}

	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		calculateGraphOffset();
		// The batch has to be ended before the ShapeRenderer begins, and begun again afterwards so
		// later actors can keep drawing with it.
		batch.end();
		this.renderer.setProjectionMatrix(batch.getProjectionMatrix());
		this.renderer.begin(ShapeType.Filled);
		
		renderGraphLine();
		renderGraphOutline();
		
		this.renderer.end();
		batch.begin();
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		// A null stage means the graph was removed, so the renderer is freed here.
		if (stage == null) {
			this.renderer.dispose();
		}
	}

	private void calculateGraphOffset() {
		// The plot origin sits 60 right of and 50 above the group's position, which is where the
		// axes cross in renderGraphOutline.
		this.graphOffsetX = (int) this.getX() + 60;
		this.graphOffsetY = (int) this.getY() + 50;
		
	}

	private void renderGraphLine() {
		this.renderer.setColor(1.0f, 0.0f, 0.0f, 1.0f);
		// Each segment joins an entry to the one before it, so a list with fewer than two
		// fitnesses draws no line.
		for(int i = 1; i < fitnessable.getFitnesses().size(); i++) {
			float current = (float)(double)fitnessable.getFitnesses().get(i);
			float previous = (float)(double)fitnessable.getFitnesses().get(i - 1);
			this.renderer.rectLine(getXForPoint(i - 1), getYForFitness(previous), getXForPoint(i), getYForFitness(current), 2.0f);
		}
		
	}
	
	private float getXForPoint(int i) {
		// maxX generations span 630 units. For example, with maxX 100, generationsPerFitness 10
		// and i 5: 6.3 * 10 * 5 = 315, plus the x offset.
		float x = ((630.0f/(float)maxX) * generationsPerFitness) * i;
		return x + graphOffsetX;
	}

	private float getYForFitness(double fitness) {
		// A fitness equal to maxY lands 350 above the origin. For example, maxY 200 and fitness
		// 100 give 175, plus the y offset.
		float y = (350.0f/(float)maxY) * (float)fitness;
		return y + graphOffsetY;
	}

	private void renderGraphOutline() {
		
		this.renderer.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		// The y axis runs at x+60 and the x axis at y+50, so they cross at the plot origin.
		this.renderer.rectLine(this.getX() + 60, this.getY() + 20, this.getX() + 60, this.getY() + 420, 3.0f);
		this.renderer.rectLine(this.getX() + 30, this.getY() + 50, this.getX() + 720, this.getY() + 50, 3.0f);
		
		// Tick marks: one at height 400 on the y axis (350 above the origin, the maxY level) and
		// one at x 690 on the x axis (630 right of the origin, the maxX level).
		this.renderer.rectLine(this.getX() + 55, this.getY() + 400, this.getX() + 65, this.getY() + 400, 3.0f);
		this.renderer.rectLine(this.getX() + 690, this.getY() + 45, this.getX() + 690, this.getY() + 55, 3.0f);

	}
	
}
