package chess.chess.ThirdDimension;

import chess.chess.logic.Logic;
import chess.chess.logic.LogicField;
import chess.chess.logic.figures.Pawn;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class FigureManager3D {

	private Logic logic;
	private ArrayList<Figure3D> figures;
	private AssetManager assetManager;
	private Figure3D promotionPawn;

	/**
	 * The order is fixed: the models must finish loading before resetPositions asks
	 * assetManager.get for them.
	 */
	public FigureManager3D(Logic logic) {

		this.logic = logic;
		figures = new ArrayList<Figure3D>();
		assetManager = new AssetManager();

		loadFigures();
		createFigures();
		resetPositions();
		setNormalColor();
	}

	/**
	 * Adds a figure for every square of the chess field into the figures
	 * list. Figures on empty squares are set invisible.
	 */
	private void createFigures() {

		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				Figure3D figure = new Figure3D();
				figure.setPos(x, y);

				// One figure is made per square, and figure i starts at (i % 8, i / 8).
				// resetFigure later indexes this list by logic.at, so it relies on the board's ids
				// lying in 0..63.
				if (logic.at(x, y) == -1) {
					figure.setVisibility(false);
				}
				figures.add(figure);
			}
		}
	}

	public void clearFigures() {
		for (Figure3D d : figures) {
			d.setModelInstance(null);
		}
	}

	/**
	 * set the position in this class to the position in the logic class
	 */
	public void resetPositions() {
		// Every figure is hidden first, so a figure whose id is no longer on the board stays
		// hidden; only the ids found on the board are shown again.
		for (Figure3D d : figures) {
			d.setVisibility(false);
		}
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				if (logic.at(x, y) != -1) {
					resetFigure(x, y);
				}
			}
		}
	}

	public ArrayList<Figure3D> getFigures() {
		return figures;

	}

	/**
	 * why: release resources
	 */
	public void dispose() {
		assetManager.dispose();
	}

	/**
	 * why: sets the ModelInstance-colors to white and black
	 */
	public void setNormalColor() {
		for (Figure3D figure : figures) {
			ModelInstance modelInstance = figure.getModelInstance();
			if (modelInstance != null) {
				if (logic.isBlack(figure.getX(), figure.getY())) {
					modelInstance.materials.get(0).set(
							new Material(ColorAttribute.createDiffuse(Color.DARK_GRAY)));
				} else {
					modelInstance.materials.get(0).set(
							new Material(ColorAttribute.createDiffuse(Color.LIGHT_GRAY)));
				}
			}
		}
	}

	/**
	 *  why: just a test tool
	 */
	public void setTestColor() {

		int x = 0, y = 0;

		for (int i = 0; i < figures.size(); i++) {
			x = i % 10;
			y = i / 10 % 100;

			if (figures.get(i).getModelInstance() != null) {
				ModelInstance modelInstance = figures.get(i).getModelInstance();
				modelInstance.materials.get(0).set(
						new Material(ColorAttribute.createDiffuse((x + 1) / 10.0f, 0.0f,
								(y + 1) / 10.0f, 1)));
			}
		}
	}

	/**
	 * reset the figures by logic's variables
	 * 
	 * @param posX
	 *            x position on the chess field
	 * @param posY
	 *            y position on the chess field
	 */
	private void resetFigure(int posX, int posY) {

		// The figure is looked up by logic's id, not by square, so it follows its piece to the new
		// square.
		Figure3D figure = figures.get(logic.at(posX, posY));
		figure.setPos(posX, posY);
		figure.setVisibility(true);

		int promotionType = Pawn.NOT_PROMOTED;

		if(logic.getLogicField().isPawn(posX, posY)){
			promotionType = ((Pawn)logic.getLogicFigures().get(logic.at(posX, posY))).getPromotionType();
		}
		createModelInstance(figure, posX, posY, promotionType);
	}

	/**
	 * create a new ModelInstance and set it to the selected figure
	 * 
	 * @param figure the figure to get the ModelInstance
	 * @param posX x position on the chess field
	 * @param posY y position on the chess field
	 * @param promotionType promotion type of a pawn, NOT_PROMOTED if none
	 */
	private void createModelInstance(Figure3D figure, int posX, int posY, int promotionType) {

		// An existing instance is reused unless a promotion type is set, because a promoted pawn
		// needs its new model loaded again.
		if (figure.getModelInstance() == null || promotionType != Pawn.NOT_PROMOTED) {
			String modelPath = figure.getModelPath(logic.at(posX, posY));
			if(promotionType != Pawn.NOT_PROMOTED) modelPath = Figure3D.getModelFromPromotionType(promotionType);
			Model model = assetManager.get(modelPath, Model.class);
			ModelInstance modelInstance = new ModelInstance(model);
			figure.setModelInstance(modelInstance);
		}
		// Same centre formula as Field3D.LogicPositionTo3DPosition, but with float division,
		// lifted by HEIGHT.
		figure.getModelInstance().transform.setToTranslation((posX - 4) * Field3D.FIELD_SIZE + Field3D.FIELD_SIZE / 2.0f, Figure3D.HEIGHT, (posY - 4) * Field3D.FIELD_SIZE + Field3D.FIELD_SIZE / 2.0f);

		// The rotations run after setToTranslation because it replaces the whole transform;
		// running them earlier would lose them.
		rotateKnight(figure);
		rotateKing(figure);
		// This recolors every figure once per reset figure, so a full resetPositions does about 64
		// full passes.
		setNormalColor();
	}

	/**
	 * Fix the rotation of the kings
	 * 
	 * @param figure
	 */
	private void rotateKing(Figure3D figure) {

		switch (logic.at(figure.getX(), figure.getY())) {
		case LogicField.KING_1:
		case LogicField.KING_2:
			figure.getModelInstance().transform.rotate(Vector3.Y, 90);
			break;
		}
	}

	/**
	 * Fix the rotation of the knights
	 * 
	 * @param figure
	 */
	private void rotateKnight(Figure3D figure) {

		switch (logic.at(figure.getX(), figure.getY())) {
		case LogicField.KNIGHT_1:
		case LogicField.KNIGHT_2:
		case LogicField.KNIGHT_3:
		case LogicField.KNIGHT_4:
			int degree;
			if (logic.isBlack(figure.getX(), figure.getY())) {
				degree = 180;
			} else {
				degree = 0;
			}

			figure.getModelInstance().transform.rotate(Vector3.Y, degree);
			break;
		}
	}

	/**
	 * Loads the figure models (*.obj)
	 */
	private void loadFigures() {

		assetManager.load(Figure3D.MODEL_PATH_PAWN, Model.class);
		assetManager.load(Figure3D.MODEL_PATH_KING, Model.class);
		assetManager.load(Figure3D.MODEL_PATH_QUEEN, Model.class);
		assetManager.load(Figure3D.MODEL_PATH_BISHOP, Model.class);
		assetManager.load(Figure3D.MODEL_PATH_KNIGHT, Model.class);
		assetManager.load(Figure3D.MODEL_PATH_ROOK, Model.class);

		assetManager.finishLoading();
	}

	public AssetManager getAssetManager(){
		return assetManager;
	}

	public void doPromotion(int promotionType) {
		// Nothing happens unless logic reports a pending promotion. promotionPawn must have been
		// set through setPromotionPawn beforehand.
		if(logic.isPromotion()){
			logic.setPawnPromotion(promotionType, true);
			setNewPawnModel(promotionPawn, Figure3D.getModelFromPromotionType(promotionType));

		}
	}


	public void setNewPawnModel(Figure3D pawn , String modelPath){


		Model model = assetManager.get(modelPath, Model.class);
		ModelInstance modelInstance = new ModelInstance(model);
		pawn.setModelInstance(modelInstance);
		// Here FIELD_SIZE / 2 is integer division, unlike the 2.0f in createModelInstance; the two
		// agree only while FIELD_SIZE is even.
		pawn.getModelInstance().transform.setToTranslation((pawn.getX() - 4) * Field3D.FIELD_SIZE + Field3D.FIELD_SIZE / 2, Figure3D.HEIGHT, (pawn.getY() - 4) * Field3D.FIELD_SIZE + Field3D.FIELD_SIZE / 2);
		setNormalColor();

	}

	public void setPromotionPawn(Figure3D promotionPawn) {
		this.promotionPawn = promotionPawn;
	}
}
