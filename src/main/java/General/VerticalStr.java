package General;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Draws text rotated 90 degrees counter-clockwise, reading bottom to top, on the given Graphics,
 * which must be a Graphics2D.
 */
public class VerticalStr implements GraphConstants
  {
    // объект Graphics, позволяющий рисоват в нужном контексте
    private Graphics g;

    // выбранный цвет отображения
    private Color color;

    // выбранный шрифт
    private Font font = BASIC_FONT;

    // метрики выбранного шрифта
    private FontMetrics fontMetrics;

    // высота шрифта, которая будет использоваться
    // в дальнейшем для отображения
    private int height;


    // конструктор класса, указывающего, где будет происходить
    // отображение текста
    public VerticalStr(Graphics g)
    {
      // цвет по умолчанию - черный
      this(g, Color.black);
    }


    // конструктор класса, указывающего в состоянии
    // окружения цвет для отображения
    public VerticalStr(Graphics g, Color color)
    {
      this.g = g;
      this.color = color;

      // установка шрифта
      setFont(font);
    }


    // установить шрифт для отображения
    public void setFont(Font font)
    {
      this.font = font;
      fontMetrics = g.getFontMetrics(font);
      // Height without leading: the rotated glyphs sit exactly this far to the right of x.
      height = fontMetrics.getHeight()- fontMetrics.getLeading();
    }

    // установить цвет для отображения
    public void setColor(Color color)
    {
      this.color = color;
    }


    // отобразить вертикальную строку
    public void drawString(String str, int x, int y)
    {
      // приведение к типу g
      Graphics2D g2d = (Graphics2D)g;

      // запоминаем текущий шрифт и цвет окружения
      Font prevFont = g2d.getFont();
      Color prevColor = g2d.getColor();

      // длина строки для поворота текста
      int width = fontMetrics.stringWidth(str);

      // смещаем начало координат
      g2d.translate(x, y);

      // поворачиваем его наверх
      g2d.rotate(- Math.PI / 2);

      // устанавливаем шрифт и цвет
      g2d.setFont(font);
      // Font and colour are set after the rotation, and the previous ones are restored at the end
      // so the caller's state is unchanged.
      g2d.setColor(color);

      // отображаем строку
      g2d.drawString(str, - width, height);

      // возвращаем все назад
      g2d.rotate(Math.PI / 2);

      // перемещаем начало координат на прежнее место
      g2d.translate(- x, - y);

      // устанавливаем прежде состояние окружения
      g2d.setFont(prevFont);
      // The string ends at (x, y) and runs upward. Drawing at -width in rotated coordinates places
      // it that way; for example, a 50-pixel string spans y-50 to y.
      g2d.setColor(prevColor);
    }
  }
